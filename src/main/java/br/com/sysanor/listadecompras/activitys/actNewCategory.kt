/*
 * Shows a form to create a category, or to rename one passed under the "categoria" extra, and
 * stores it through daoCategory. onCreate binds the views and, when an extra exists, replaces the
 * default cat and fills the name field. Saving validates the text, stores it trimmed, then updates
 * when the id is above zero or inserts otherwise, and closes the screen.
 */
package br.com.sysanor.listadecompras.activitys

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.dao.daoCategory
import br.com.sysanor.listadecompras.models.category
import br.com.sysanor.listadecompras.utils.adMobUtil

class actNewCategory : AppCompatActivity() {

    private lateinit var txvNameCategory:EditText
    private lateinit var btnSaveCategory:Button
    private lateinit var btnCancelCategory:Button

    /**
     * Built when the activity is constructed, with the activity as its context.
     */
    private val dao = daoCategory(this)

    /**
     * An id of 0 marks a new category, which saveCategory inserts.
     */
    var cat: category = category(0,"","")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_new_category)
        this.initComponents()
        adMobUtil.addAdView(this)
        if(this.intent.extras != null){
            this.cat = this.intent.extras!!.getSerializable("categoria") as category
            this.txvNameCategory.setText(this.cat.desc)

        }

    }

    private fun initComponents(){
        this.txvNameCategory = findViewById(R.id.txvNameCategory)
        this.btnSaveCategory = findViewById(R.id.btnSaveCategory)
        this.btnCancelCategory = findViewById(R.id.btnCancelCategory)

        this.btnSaveCategory.setOnClickListener {
            saveCategory()
        }
        this.btnCancelCategory.setOnClickListener {
            closeActivity()
        }
    }

    private fun closeActivity() {
            finish()
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    private fun saveCategory() {
       if(validateForm()){
           // The name is trimmed before it is stored, so "  Frutas " is saved as "Frutas".
           this.cat.desc = this.txvNameCategory.text.toString().trim()
           if(this.cat.id > 0){
               this.dao.updateCategory(this.cat)
           }else{
               this.dao.insertCategory(this.cat)
           }
           // The screen closes only after a valid save; a rejected form stays open.
           closeActivity()
       }
    }

    private fun validateForm():Boolean {
        try {
            val edtNameCategory = findViewById<EditText>(R.id.txvNameCategory)
            val nameCategory = edtNameCategory.text.toString()
            // Blank names are rejected too: "   " trims to "" and shows the toast.
            if (nameCategory.trim().equals("")) {
                Toast.makeText(this, "O nome da categoria não pode ser nula!", Toast.LENGTH_SHORT).show()
                return false
            }
            return true
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }
    }
}
