/*
 * Extends SQLiteOpenHelper so that a new database is built by running the given script statements
 * one by one in order, while onUpgrade does nothing when the version changes.
 */
package br.com.sysanor.listadecompras.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DataBaseHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int, private val script:Array<String>) : SQLiteOpenHelper(context, name, factory, version) {
	override fun onCreate(db: SQLiteDatabase) {
		val size = script.size
		for ( i in 0 until size)
		{
			db.execSQL(script[i])
		}
	}
	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
	}
}
