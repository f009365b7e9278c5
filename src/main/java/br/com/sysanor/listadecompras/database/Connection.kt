/*
 * Owns the SQLite connection that DAO subclasses share. It builds a DataBaseHelper with the schema
 * and seed script, and it wraps the protected db field with openDataBase and close. The database
 * file is created on the first openDataBase, when the helper runs SCRIPT_DATABASE_CREATE, and
 * later opens reuse the existing file. Callers open before touching db and close afterwards, as
 * daoProduct does around each operation.
 */
package br.com.sysanor.listadecompras.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

open class Connection(context: Context) {
	private val NOME_BASE = "BDListaCompras"
	/**
	 * This value is passed to SQLiteOpenHelper. DataBaseHelper.onUpgrade has no statements, so
	 * raising it changes no schema on an existing database.
	 */
	private val VERSAO_BASE = 1
	/**
	 * The statements run in array order on first creation: the tables first, then the seed rows.
	 * Categories are inserted without ids, so SQLite assigns them 1 to 7 in the order shown. The
	 * product seeds refer to those numbers; for example, 'Arroz' gets id_categoria 1, which is
	 * 'Alimentos'. Reordering the category inserts would move products to other categories.
	 */
	private val SCRIPT_DATABASE_CREATE = arrayOf(
		"CREATE TABLE categoria(" +
				" id INTEGER PRIMARY KEY," +
				"    nome varchar(200)," +
				"   cor varchar(10)  " +
				"  );",
		"CREATE TABLE produtos(" +
				" id INTEGER PRIMARY KEY," +
				"  id_categoria integer," +
				"   nome varchar(200)," +
				"   unidade varchar(2)" +
				"    );",
		"CREATE TABLE lista(id INTEGER PRIMARY KEY,dt_criacao date,nome varchar(60),status integer);",
		"CREATE TABLE itens_lista(id_lista INTEGER,id_produto INTEGER,qtde FLOAT,vl_unit float,comprado integer,adicionado_carrinho integer,dt_compra date,constraint pk_itens primary key (id_lista,id_produto));",
		
		"insert into categoria(nome) values('Alimentos');",
		"insert into categoria(nome) values('Produtos de Limpeza');",
		"insert into categoria(nome) values('Produtos de Higiene');",
		"insert into categoria(nome) values('Bebidas');",
		"insert into categoria(nome) values('Frutas e Legumes');",
		"insert into categoria(nome) values('Padaria');",
		"insert into categoria(nome) values('Outros');",
		
		"insert into produtos(id_categoria,nome,unidade) values(1,'Arroz','Kg');",
		"insert into produtos(id_categoria,nome,unidade) values(1,'Feijão','Kg');",
		
		"insert into produtos(id_categoria,nome,unidade) values(2,'Búfalo (limpeza pesada)','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(2,'Desengordurante','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(2,'Limpa vidros','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(2,'Tira Limo','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(2,'Vassoura','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(2,'Rodo','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(2,'Detergente','Un');",
		
		"insert into produtos(id_categoria,nome,unidade) values(3,'Escova de dente','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(3,'Fio Dental','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(3,'Pasta de Dente','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(3,'Papel Higiênico','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(3,'Escova de Cabelo','Un');",
		
		"insert into produtos(id_categoria,nome,unidade) values(4,'Refrigerantes','Lt');",
		"insert into produtos(id_categoria,nome,unidade) values(4,'Cervejas','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(4,'Vodka','Un');",
		
		"insert into produtos(id_categoria,nome,unidade) values(5,'Maça','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(5,'Pera','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(5,'Uva','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(5,'Alface','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(5,'Tomate','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(5,'Rúcula','Un');",
		
		"insert into produtos(id_categoria,nome,unidade) values(6,'Pão de Forma','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(6,'Pão Francês','Un');",
		"insert into produtos(id_categoria,nome,unidade) values(6,'Rosca Doce','Un');"
	)
	
	protected var dbHelper: DataBaseHelper
	/**
	 * Holds the handle from the most recent openDataBase. close does not reset it to null, so
	 * after close it can still point to a closed database until the next open replaces it.
	 */
	protected var db: SQLiteDatabase? = null
	
	init {
		dbHelper = DataBaseHelper(context, NOME_BASE, null, VERSAO_BASE, SCRIPT_DATABASE_CREATE)
	}
	
	fun openDataBase() {
		db = dbHelper.writableDatabase
	}
	/**
	 * The handle from the last openDataBase, for the DAOs. Named apart from db's own getter.
	 */
	@JvmName("getDataBase")
	fun getDb(): SQLiteDatabase? = db
	fun close() {
		if (db != null) db?.close()
	}
}
