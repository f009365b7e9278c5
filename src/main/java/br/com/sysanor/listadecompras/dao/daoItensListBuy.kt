/*
 * Stores and reads the items of a shopping list in itens_lista, where each row is found by the
 * pair of list id and product id. getItensList rebuilds each item with its product and category
 * through joins and attaches the last price paid in another list, and getValuesList totals the
 * list. insertItens, updateItens and removeItens each write a single row found by that pair. Every
 * method opens the database itself and closes it in finally, and exceptions are printed and
 * swallowed, so reads return partial or empty lists on failure and writes fail silently.
 */
package br.com.sysanor.listadecompras.dao

import android.content.ContentValues
import android.content.Context

import br.com.sysanor.listadecompras.database.Connection
import br.com.sysanor.listadecompras.models.category
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.models.product

import java.util.ArrayList

class daoItensListBuy : Connection {

    var context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    private val TABLE_NAME = "itens_lista"
    private val ID_LIST = "id_lista"
    private val ID_PRODUCT = "id_produto"
    private val QT = "qtde"
    private val VL_UNIT = "vl_unit"
    private val BUY = "comprado"
    private val ADD_CAR = "adicionado_carrinho"
    private val DT_BUY = "dt_compra"


    /**
     * Returns the items of one list ordered by product name; only the id of the given listBuy is
     * used in the query, and that same object is shared by every returned item rather than read
     * back from the database.
     */
    fun getItensList(listBuy: listBuy): ArrayList<itensListBuy> {
        var listItens: ArrayList<itensListBuy> = ArrayList()
        try {
            openDataBase()

            // The ult_preco subquery looks for a bought row of the same product in another list
            // whose dt_compra equals the latest dt_compra of that product across all lists; if
            // that latest row belongs to this list or has no date, nothing matches and ult_preco
            // is NULL. For example, product 5 bought at 4.0 in list 1 on the latest date gives
            // ult_preco 4.0 for product 5 in list 2.
            val sql = "SELECT $ID_PRODUCT," +
                    "$QT,$VL_UNIT,$BUY, $ADD_CAR," +
                        "$DT_BUY, p.id id_prod,p.nome nome_prod,p.unidade ," +
                        " c.id id_cat,c.nome nome_cat, ifnull(c.cor,'') cor , " +
                        "(select ii.vl_unit " +
                        "        from itens_lista ii " +
                        "        where ii.id_produto = i.id_produto " +
                        "        and ii.comprado = 1 " +
                        "        and ii.id_lista<>i.id_lista " +
                        "        and ii.dt_compra = (select max(dt_compra) " +
                        "                            from  itens_lista iii " +
                        "                            where ii.id_produto = iii.id_produto)) ult_preco " +
                    "from $TABLE_NAME i " +
                    " INNER JOIN produtos p on i.$ID_PRODUCT= p.id " +
                    " INNER JOIN categoria c on c.id = p.id_categoria " +
                    "where $ID_LIST=${listBuy.id} order by p.nome"

            println(sql)

            val cursor = getDb()!!.rawQuery(sql, null)

            while (cursor.moveToNext()) {
                // Category and product are built from aliased columns (id_cat, nome_cat, id_prod,
                // nome_prod) because both joined tables have id and nome columns.
                var category=category(cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("nome_cat")),
                        cursor.getString(cursor.getColumnIndex("cor"))
                        )
                var product=product(
                        cursor.getInt(cursor.getColumnIndex("id_prod")),
                        cursor.getString(cursor.getColumnIndex("nome_prod")),
                        cursor.getString(cursor.getColumnIndex("unidade")),
                        category

                )
                var itemLista=itensListBuy(
                        product,
                        listBuy,
                        cursor.getFloat(cursor.getColumnIndex(QT)),
                        cursor.getFloat(cursor.getColumnIndex(VL_UNIT)),
                        cursor.getInt(cursor.getColumnIndex(BUY)),
                        cursor.getString(cursor.getColumnIndex(DT_BUY))
                )
                // The cart flag and the last price are not constructor arguments, so they are
                // assigned after construction.
                itemLista.add_to_car=cursor.getInt(cursor.getColumnIndex(ADD_CAR))
                itemLista.last_price=cursor.getFloat(cursor.getColumnIndex("ult_preco"))
                listItens.add(itemLista)
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
        return listItens
    }

    /**
     * Aggregates without GROUP BY return exactly one row, so on success the result holds two
     * values: index 0 is the total of qtde times vl_unit over items with a purchase date, and
     * index 1 is the same total over items without one. For example, 2 × 3.5 dated and 1 × 10
     * undated give [7.0, 10.0]. On an exception the list is empty.
     */
    fun getValuesList(listBuy: listBuy): ArrayList<Float> {
        var listValue: ArrayList<Float> = ArrayList()
        try {
            openDataBase()

            val sql = "SELECT " +
                    "sum(case when i.dt_compra is not null then i.qtde * i.vl_unit else 0 end) vl_sel,"+
                    "   sum(case when i.dt_compra is null then i.qtde * i.vl_unit else 0 end) vl_not_sel"+
                    " from itens_lista i " +
                    "      INNER JOIN produtos p on i.id_produto= p.id " +
                    "      INNER JOIN categoria c on c.id = p.id_categoria " +
                    " where id_lista=${listBuy.id} order by p.nome"

            val cursor = getDb()!!.rawQuery(sql, null)

            while (cursor.moveToNext()) {
                listValue.add(cursor.getFloat(cursor.getColumnIndex("vl_sel")))
                listValue.add(cursor.getFloat(cursor.getColumnIndex("vl_not_sel")))
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
        return listValue
    }

    fun insertItens(itensListBuy: itensListBuy) {
        try {
            openDataBase()

            val contentValues = ContentValues()

            contentValues.put(ID_LIST, itensListBuy.listBuy.id)
            contentValues.put(ID_PRODUCT, itensListBuy.product.id)
            contentValues.put(QT, itensListBuy.qt)
            contentValues.put(VL_UNIT, itensListBuy.vl_unit)
            contentValues.put(BUY, itensListBuy.buy)
            // An empty dtBuy is stored as SQL NULL, as updateItens does.
            contentValues.put(DT_BUY, if (itensListBuy.dtBuy == "") null else itensListBuy.dtBuy)
            contentValues.put(ADD_CAR, itensListBuy.add_to_car)
            getDb()?.insert(TABLE_NAME, null, contentValues)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
    }

    /**
     * Deletes by the list and product pair, so every row for that product in that list is removed.
     */
    fun removeItens(itensListBuy: itensListBuy) {
        try {
            openDataBase()

            getDb()?.delete(TABLE_NAME, "${ID_LIST}=? and ${ID_PRODUCT}=?",
                    arrayOf(itensListBuy.listBuy.id.toString(),itensListBuy.product.id.toString())
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
    }

    /**
     * Rewrites all columns of the row matched by the list and product pair; an empty dtBuy becomes
     * NULL, which getValuesList counts as not yet bought.
     */
    fun updateItens(itens: itensListBuy) {
        try {
            openDataBase()

            val contentValues = ContentValues()

            contentValues.put(ID_LIST, itens.listBuy.id)
            contentValues.put(ID_PRODUCT, itens.product.id)
            contentValues.put(QT, itens.qt)
            contentValues.put(VL_UNIT, itens.vl_unit)
            contentValues.put(BUY, itens.buy)
            if(itens.dtBuy==""){
                contentValues.putNull(DT_BUY)
            }else{
                contentValues.put(DT_BUY, itens.dtBuy)
            }
            contentValues.put(ADD_CAR, itens.add_to_car)

            getDb()?.update(TABLE_NAME, contentValues, "${ID_LIST}=? and ${ID_PRODUCT}=?",
                    arrayOf(itens.listBuy.id.toString(),itens.product.id.toString())
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            close()
        }
    }

}
