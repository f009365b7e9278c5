/*
 * Creates or edits a product. The form is filled from an optional "produto" extra, categories load
 * asynchronously into the spinner, and saving inserts or updates through daoProduct depending on
 * the product id. An optional "lista" extra marks that the screen came from a list, so closing
 * reopens actAddItensList with that list instead of only finishing. The spinner listener keeps
 * categoryProd in step with the chosen row, and the save handler copies it into prod.
 */
package br.com.sysanor.listadecompras.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.adapters.adpSpnCategory
import br.com.sysanor.listadecompras.async.loadCategory
import br.com.sysanor.listadecompras.dao.daoProduct
import br.com.sysanor.listadecompras.models.category
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.models.product
import br.com.sysanor.listadecompras.utils.adMobUtil

class actNewProduct : AppCompatActivity() {


    private lateinit var btnCancelProduct : Button
    private lateinit var btnSaveProduct : Button
    private lateinit var edtNameProduct : EditText
    private lateinit var edtUnitProduct : EditText
    private lateinit var spnCategoryProduct : Spinner
    /**
     * Set only when the "lista" extra is present; closeActivity reads it only when returnItens is
     * 1, so that check must stay paired with the assignment.
     */
    private lateinit var listBuy : listBuy
    private var listCategory = ArrayList<category>()
    private var categoryProd = category(0, "", "")
    private var daoProd = daoProduct(this)
    /**
     * Starts with id 0, which the save handler treats as a new product; it is replaced by the
     * "produto" extra when editing.
     */
    var prod = product(0, "", "", category(0, "", ""))
    /**
     * 1 when the screen was opened with a list, 0 otherwise; chooses the close path.
     */
    private var returnItens=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_new_product)


        initComponents()
        adMobUtil.addAdView(this)
        if(intent.extras != null)
        {
            if (intent.hasExtra("lista"))
            {
                returnItens=1
                listBuy  = intent.extras!!.getSerializable("lista") as listBuy
            }


            if (intent.hasExtra("produto"))
            {
                prod  = intent.extras!!.getSerializable("produto") as product

                edtNameProduct.setText(prod.name)
                edtUnitProduct.setText(prod.unit)
            }
        }

    }

    override fun onBackPressed() {
        closeActivity()
    }

    private fun closeActivity() {

        // Starts a fresh actAddItensList carrying the same list, then finishes this screen.
        if (returnItens==1)
        {
            val intent = Intent(this, actAddItensList::class.java)
            val data = Bundle()
            data.putSerializable("lista", listBuy)
            intent.putExtras(data)
            startActivity(intent)
            overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left)
            this.finish()

        }
        else
        {
            this.finish()
            overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left)
        }
    }

    fun validateForm():Boolean
    {
        try
        {
            // Both fields are trimmed, so a field of only spaces counts as empty; the name is
            // checked first, and only the first failing field shows a message.
            if (edtNameProduct.text.toString().trim()=="")
            {
                Toast.makeText(this,"O Campo Nome é Obrigatório",Toast.LENGTH_SHORT).show()
                return false
            }

            if (edtUnitProduct.text.toString().trim()=="")
            {
                Toast.makeText(this,"O Campo Unidade é Obrigatório!!\n Pode ser Kg, Un, Lt entre outros!!",Toast.LENGTH_SHORT).show()
                return false
            }

            return  true
        }
        catch (ex:Exception)
        {
            ex.printStackTrace()
            return false
        }


    }
    private fun initComponents()
    {


        btnCancelProduct = findViewById(R.id.btnCancelProduct)
        btnSaveProduct = findViewById(R.id.btnSaveProduct)
        edtNameProduct = findViewById(R.id.edtNameProduct)
        edtUnitProduct = findViewById(R.id.edtUnitProduct)
        spnCategoryProduct = findViewById(R.id.spnCategoryProduct)

        loadCategory( this,
                object :loadCategory.OnCompleteLoadCategory
                {
                    override fun onCompleteLoadCategory(list: ArrayList<category>) {

                        // Kept so onItemSelected can map a spinner position back to a category.
                        listCategory=list
                        val adpCategory = adpSpnCategory(this@actNewProduct, android.R.layout.simple_spinner_item, list)
                        spnCategoryProduct.adapter = adpCategory

                        var x=0
                        // Selects the row whose id equals the product's category id; if several
                        // match, the last one wins, and if none match, the spinner keeps its
                        // default row. Example: ids 3, 7, 9 and a product category id of 7 select
                        // position 1.
                        for (cat in listCategory)
                        {
                            if (cat.id== prod.category.id)
                            {
                                spnCategoryProduct.setSelection(x)

                            }
                            x++
                        }

                    }
                }

        ).execute()

        spnCategoryProduct.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                categoryProd = listCategory[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        btnSaveProduct.setOnClickListener {


            if (validateForm()) {
                prod.name = edtNameProduct.text.toString().trim()
                prod.unit = edtUnitProduct.text.toString().trim()
                prod.category = categoryProd

                // An id of 0 means the product has not been stored yet; any other id updates the
                // existing row.
                if (prod.id == 0) {
                    daoProd.insertProduct(prod)
                } else {
                    daoProd.updateProduct(prod)
                }
                closeActivity()
            }

        }

        btnCancelProduct.setOnClickListener {
            closeActivity()
        }
    }
}
