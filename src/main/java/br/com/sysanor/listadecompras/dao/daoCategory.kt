/*
 * Reads and writes rows of the categoria table through the database handle inherited from
 * Connection. Each public method opens the database, runs one insert, update or select, and closes
 * it in finally, so a call needs no prior setup and leaves nothing open. Exceptions are caught and
 * swallowed, so a failed write returns silently and a failed read returns whatever rows were read
 * before the failure.
 */
package br.com.sysanor.listadecompras.dao

import android.content.ContentValues
import android.content.Context

import br.com.sysanor.listadecompras.database.Connection
import br.com.sysanor.listadecompras.models.category

import java.util.ArrayList

class daoCategory  : Connection {

    var context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    private val TABLE_NAME = "categoria"
    private val ID = "id"
    private val NAME = "nome"
    private val COLOR = "cor"

    fun insertCategory(category: category) {
        try {
            openDataBase()

            val contentValues = ContentValues()

            contentValues.put(NAME, category.desc)
            contentValues.put(COLOR, category.color)

            getDb()?.insert(TABLE_NAME, null, contentValues)
        } catch (ex: Exception) {
            ex.toString()
        } finally {
            close()
        }
    }

    fun updateCategory(category: category) {
        try {
            openDataBase()

            val contentValues = ContentValues()

            contentValues.put(ID, category.id)
            contentValues.put(NAME, category.desc)
            contentValues.put(COLOR, category.color)

            // Matches the row by id, bound as a string argument; if no row has that id, nothing
            // changes and no error is raised.
            getDb()?.update(TABLE_NAME, contentValues, "${ID}=?", arrayOf(category.id.toString()))
        } catch (ex: Exception) {
            ex.toString()
        } finally {
            close()
        }
    }

    fun getCategorys(): ArrayList<category> {
        var listCategory: ArrayList<category> = ArrayList()
        try {
            openDataBase()

            // ifnull maps a NULL cor to an empty string aliased back to cor, so
            // getColumnIndex(COLOR) still finds the column and category always receives a non-null
            // color string.
            val sql = "select $ID,$NAME,ifnull($COLOR,'') $COLOR from $TABLE_NAME"

            val cursor = getDb()!!.rawQuery(sql, null)

            while (cursor.moveToNext()) {
                listCategory.add(category(
                        cursor.getInt(cursor.getColumnIndex(ID)),
                        cursor.getString(cursor.getColumnIndex(NAME)),
                        cursor.getString(cursor.getColumnIndex(COLOR))
                ))
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }

        return listCategory
    }

}
