/*
 * Describes a foreign-key constraint as its referenced schema and table plus two parallel vectors,
 * where entry i of fkColumn, a local column number, pairs with entry i of pkColumn, a referenced
 * column name. The mutators keep both vectors the same length.
 */
package com.dm.jpolicy.panel;

import java.util.Vector;

class ForeignKeys extends Constraint {
  String pkSchema = "";
  String pkTable = "";
  
  Vector fkColumn = new Vector(0);
  Vector pkColumn = new Vector(0);
  
  public ForeignKeys(String fkName, String pkSchema, String pkTable){
    // constraint type 1: foreign key
    super(FOREIGN_KEY, fkName);
    
    // A null argument keeps the empty-string default.
    if(pkSchema != null)
      this.pkSchema = pkSchema;
    
    if(pkTable != null)
      this.pkTable = pkTable;
  }

  /**
   * Copies the elements into this object's own vectors, so adding or removing columns on the copy
   * leaves the source's lists unchanged; the dropped flag is carried over.
   */
  public ForeignKeys(ForeignKeys fks) {
    super(FOREIGN_KEY, fks.getConstraintName());
    this.setDropped(fks.getDropped());
    
    pkSchema = fks.pkSchema;
    pkTable = fks.pkTable;
    
    for(int i=0; i<fks.fkColumn.size(); i++){
      fkColumn.add(fks.fkColumn.get(i));
    }
    
    for(int i=0; i<fks.pkColumn.size(); i++){
      pkColumn.add(fks.pkColumn.get(i));
    }
  }
  
  /**
   * Appends to both vectors together so indexes stay paired.
   */
  public void addForeignKeyCol(int fkColNo, String pkColName){
    fkColumn.add(new Integer(fkColNo));
    pkColumn.add(pkColName);
  }
  
  public void setPkSchema(String name){
    if(name != null)
      pkSchema = name;
  }

  public void setPkTable(String name){
    if(name != null)
      pkTable = name;
  }
  /**
   * Blanks the names but keeps the count, so each entry still pairs with its fkColumn entry.
   */
  public void resetPkColumns(){
    int count = pkColumn.size();
    //设置为空串而不是null
    for(int i = 0; i < count; i++)
      pkColumn.set(i, "");
  }

  /**
   * Clears both vectors together so their lengths stay equal.
   */
  public void removeAllCol(){
    fkColumn.clear();
    pkColumn.clear();
  }

}
