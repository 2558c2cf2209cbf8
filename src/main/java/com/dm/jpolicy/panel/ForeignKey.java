/*
 * Plain record of one foreign-key column pairing, its fields defaulting to empty strings or zero.
 */
package com.dm.jpolicy.panel;

class ForeignKey{
  ForeignKey(){}
  String fkName="";
  String pkSchema="";
  String pkTable="";
  int keySeq = 0;
  String fkColName="";
  String pkColumn="";
}
