/*
 * Collects a name for a new shopping list and saves it. initComponents binds the views and creates
 * the daoList before the click listener can call saveNew, which stores a listBuy built from the
 * text and then closes with a slide animation; back press closes the same way without saving.
 */
package br.com.sysanor.listadecompras.activitys

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.dao.daoList
import br.com.sysanor.listadecompras.models.listBuy

class actNewList : AppCompatActivity() {

    private lateinit var  edtNameList : EditText
    private lateinit var btnSaveNewList: Button
    private lateinit var daoList : daoList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_new_list)
        initComponents()

    }

    private fun initComponents()
    {
        edtNameList = findViewById(R.id.edtNameList)
        btnSaveNewList = findViewById(R.id.btnSaveNewList)

        daoList = daoList(this)
        btnSaveNewList.setOnClickListener { saveNew() }
    }

    private fun saveNew()
    {
        try
        {
            // Only an exactly empty name is refused, so spaces pass; the object gets 0, an empty
            // string, the name and listBuy.STS_INITIAL.
            if (edtNameList.text.toString() != "") {
                val list = listBuy(0,"",edtNameList.text.toString(),listBuy.STS_INITIAL)
                daoList.insertNewList(list)
                CloseActivity()
            }
            else
            {
                Toast.makeText(this, "Por favor informe um nome para a sua lista", Toast.LENGTH_SHORT).show()
            }
        }
        catch (ex :Exception)
        {
            // On any failure CloseActivity is skipped, so the screen stays open.
            ex.printStackTrace()
        }
    }

    override fun onBackPressed() {
        CloseActivity()
    }


    private fun CloseActivity() {
        this.finish()
        this.overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left)
    }


}
