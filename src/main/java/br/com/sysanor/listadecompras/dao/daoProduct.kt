/*
 * Reads and writes rows of the produtos table, using the database handle inherited from
 * Connection. Each method calls openDataBase first, works through the shared db field, and closes
 * it in a finally block, so every call stands alone. Errors are caught and printed rather than
 * thrown, so the readers return whatever rows they collected before a failure, possibly an empty
 * list. Each product comes back with its category already joined in.
 */
package br.com.sysanor.listadecompras.dao

import android.content.ContentValues
import android.content.Context

import br.com.sysanor.listadecompras.database.Connection
import br.com.sysanor.listadecompras.models.category
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.models.product

import java.util.ArrayList

class daoProduct(context:Context) : Connection(context) {
	private var context: Context = context
	/**
	 * These column names must match the CREATE TABLE produtos statement in Connection, since the
	 * queries are built from them.
	 */
	private val TABLE_NAME = "produtos"
	private val ID = "id"
	private val NAME = "nome"
	private val UNIT = "unidade"
	private val ID_CATEGORY = "id_categoria"
	
	fun insertProduct(product: product) {
		try {
			openDataBase()
			val values = ContentValues()
			values.put(NAME, product.name)
			values.put(UNIT, product.unit)
			values.put(ID_CATEGORY, product.category.id)
			if (db != null) {
				db!!.insert(TABLE_NAME, null, values)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			close()
		}
	}
	fun updateProduct(product: product) {
		try {
			openDataBase()
			val values = ContentValues()
			values.put(ID, product.id)
			values.put(NAME, product.name)
			values.put(UNIT, product.unit)
			values.put(ID_CATEGORY, product.category.id)
			if (db != null) {
				// Rows are matched by product.id, and if no row has that id the update changes
				// nothing and raises no error.
				db!!.update(TABLE_NAME, values,ID + "=?", arrayOf(product.id.toString()))
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			close()
		}
	}
	
	fun insertVariousProduct(products:ArrayList<product>){
		try {
			openDataBase()
			// All the inserts share one transaction. If any execSQL throws,
			// setTransactionSuccessful is skipped and endTransaction rolls every row back, so the
			// batch is stored all or nothing.
			db?.beginTransaction()
			try {
				for (product in products) {
					db?.execSQL("insert into "+TABLE_NAME+" (" + NAME + "," + UNIT + "," + ID_CATEGORY + ") values (?,?,?);", arrayOf<Any?>(product.name, product.unit, product.category.id))
				}
				db?.setTransactionSuccessful()
			} finally {
				// commits the inserts when the transaction was marked successful
				db?.endTransaction()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			close()
		}
	}
	
	fun getProducts():ArrayList<product> {
		var products = ArrayList<product>()
		var aux:product
		var cat:category
		try {
			openDataBase()
			// The inner join drops any product whose id_categoria has no matching categoria row,
			// and a missing colour comes back as an empty string.
			var query = "select p." + ID + ",p." + NAME + "," + UNIT + "," + ID_CATEGORY + ",c.nome nome_categoria, ifnull(c.cor,'') cor from " + TABLE_NAME + " p" +
					" inner join categoria c on c.id = p." + ID_CATEGORY
			
			val cur = db!!.rawQuery(query, null)
			while (cur.moveToNext()) {
				val id = cur.getInt(cur.getColumnIndex(ID))
				val name = cur.getString(cur.getColumnIndex(NAME))
				val unit = cur.getString(cur.getColumnIndex(UNIT))
				val id_category = cur.getInt(cur.getColumnIndex(ID_CATEGORY))
				val name_category = cur.getString(cur.getColumnIndex("nome_categoria"))
				val color_category = cur.getString(cur.getColumnIndex("cor"))
				
				cat = category(id_category,name_category,color_category)
				aux = product(id, name, unit,cat)
				products.add(aux)
			}
			cur.close()
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			close()
		}
		return products
	}
	fun getProductsInList(listBuy:listBuy):ArrayList<product> {
		var products = ArrayList<product>()
		var aux:product
		var cat:category
		try {
			openDataBase()
			// The left join keeps every product, and because itens_lista is keyed on (id_lista,
			// id_produto), each product matches at most one row. A product that is not in the list
			// gets comprado -1. For example, product 5 missing from list 3 yields exists_in_list =
			// -1; otherwise it gets the stored comprado value.
			var query = "select p." + ID + ",p." + NAME + "," + UNIT + "," + ID_CATEGORY + ",c.nome nome_categoria, ifnull(c.cor,'') cor , ifnull(il.comprado,-1) comprado from " + TABLE_NAME + " p" +
					" inner join categoria c on c.id = p." + ID_CATEGORY+"      "+
					"left join itens_lista il on il.id_produto = p.id and il.id_lista = "+listBuy.id
			
			val cur = db!!.rawQuery(query, null)
			while (cur.moveToNext()) {
				val id = cur.getInt(cur.getColumnIndex(ID))
				val name = cur.getString(cur.getColumnIndex(NAME))
				val unit = cur.getString(cur.getColumnIndex(UNIT))
				val id_category = cur.getInt(cur.getColumnIndex(ID_CATEGORY))
				val name_category = cur.getString(cur.getColumnIndex("nome_categoria"))
				val color_category = cur.getString(cur.getColumnIndex("cor"))
				
				cat = category(id_category,name_category,color_category)
				aux = product(id, name, unit,cat)
				aux.exists_in_list = cur.getInt(cur.getColumnIndex("comprado"))
				products.add(aux)
			}
			cur.close()
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			close()
		}
		return products
	}
}
