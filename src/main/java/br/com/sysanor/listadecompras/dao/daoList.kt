/*
 * Manages the lista table of shopping lists: creating a list, updating its name and status,
 * marking it finished, and loading lists with their items. Each method opens the database and
 * closes it in finally, printing and swallowing exceptions. getList also fills each list's itens
 * through a daoItensListBuy built from the same context.
 */
package br.com.sysanor.listadecompras.dao

import android.content.ContentValues
import android.content.Context

import br.com.sysanor.listadecompras.database.Connection
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.utils.utils

import java.util.ArrayList

class daoList : Connection {

    var context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    private val TABLE_NAME = "lista"
    private val ID = "id"
    private val DT_CREATED = "dt_criacao"
    private val NAME = "nome"
    private val STATUS = "status"

    /**
     * The status from the argument is ignored: a new list always starts as listBuy.STS_INITIAL,
     * stamped with the creation time from utils.getHourActual.
     */
    fun insertNewList(list: listBuy) {
        try {
            openDataBase()

            val contentValues = ContentValues()


            contentValues.put(NAME, list.name)
            contentValues.put(STATUS, listBuy.STS_INITIAL)
            contentValues.put(DT_CREATED, utils.getHourActual())

            getDb()!!.insert(TABLE_NAME, null, contentValues)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
    }

    fun updateList(list: listBuy) {
        try {
            openDataBase()

            val contentValues = ContentValues()

            contentValues.put(ID, list.id)
            contentValues.put(NAME, list.name)
            contentValues.put(STATUS, list.status)

            getDb()?.update(TABLE_NAME, contentValues, "${ID}=?", arrayOf(list.id.toString()))
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
    }

    /**
     * Sets the status on the passed object before saving, so the object reads as finished even if
     * the update fails; updateList opens and closes the database itself.
     */
    fun endList(list:listBuy){
        try {
            openDataBase()

            list.status = listBuy.STS_FINISH

            updateList(list)

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
    }

    /**
     * Returns the new row id from insert, which SQLiteDatabase gives as -1 when the insert fails,
     * or 0 if an exception is thrown first.
     */
    fun insertListBaseOtherList(list: listBuy): Int {
        var idList=0
        try {
            openDataBase()

            val contentValues = ContentValues()


            contentValues.put(NAME, list.name)
            contentValues.put(STATUS, listBuy.STS_INITIAL)
            contentValues.put(DT_CREATED, utils.getHourActual())

            idList = getDb()!!.insert(TABLE_NAME, null, contentValues).toInt()

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
        return idList
    }

    fun getList(where: String): ArrayList<listBuy> {
        var listList: ArrayList<listBuy> = ArrayList()
        var daoItens=daoItensListBuy(context)
        try {
            openDataBase()

            // The caller's where text is appended after "where 1=1", so it must begin with a
            // connector such as "and status=1"; an empty string returns every list.
            val sql = "select $ID,$DT_CREATED,$NAME,$STATUS from $TABLE_NAME" +
                    " where 1=1 ${where}"

            val cursor = getDb()!!.rawQuery(sql, null)

            while (cursor.moveToNext()) {
                listList.add(
                        listBuy(
                                cursor.getInt(cursor.getColumnIndex(ID)),
                                cursor.getString(cursor.getColumnIndex(DT_CREATED)),
                                cursor.getString(cursor.getColumnIndex(NAME)),
                                cursor.getInt(cursor.getColumnIndex(STATUS))
                        )
                )
                // Loads the items of the list just added by reading the last element, which issues
                // one extra query per list.
                listList[listList.size-1].itens=daoItens.getItensList(listList[listList.size-1])
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }

        return listList
    }

}
