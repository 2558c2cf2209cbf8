/*
 * Holds a primary-key constraint as a Constraint of type PRIMARY_KEY, plus the key's column
 * numbers and whether it is clustered. The copy constructor takes name, dropped state, clustered
 * flag and a new column Vector, so edits to the copy's list leave the original's list alone.
 */
package com.dm.jpolicy.panel;

import java.util.Vector;

/**
 * 存储主键的信息
 *
 */
class PrimaryKey extends Constraint{

    /**
     * getPrimaryKeyColNo returns this Vector itself, so a caller that changes it changes this key.
     */
    Vector primaryKeyColNo = new Vector(0);
    boolean hasClusteredPK = false;
    
    public PrimaryKey(){
        super(PRIMARY_KEY,"");
    }
            public PrimaryKey(String name){
                super(PRIMARY_KEY,name);
            }
            public PrimaryKey(PrimaryKey pk){
                super(PRIMARY_KEY,pk.getConstraintName());
                this.setDropped(pk.getDropped());
                hasClusteredPK = pk.hasClusteredPK;
                this.setPrimaryKeyColNo(pk.getPrimaryKeyColNo(), true);
            }
                Vector getPrimaryKeyColNo(){
                    return primaryKeyColNo ;
                }
                        /**
                         * With copyNew true the elements go into a fresh Vector, though the
                         * element objects are shared; with false the caller's Vector is stored
                         * itself and changes on either side show on both. A null argument throws
                         * only when copying.
                         */
                        void setPrimaryKeyColNo(Vector primaryKeyColNo,boolean copyNew){
                            this.primaryKeyColNo=new Vector(0);
                            if(copyNew){
                                for(int i=0;i<primaryKeyColNo.size();i++){
                                    this.primaryKeyColNo.add(primaryKeyColNo.get(i));
                                }
                            }else{
                                this.primaryKeyColNo=primaryKeyColNo;
                            }
                        }
                        void setHasClusteredPK(boolean hasClusteredPK){
                            this.hasClusteredPK = hasClusteredPK;
                        }
                        boolean getHasClusteredPK(){
                            return this.hasClusteredPK;
                        }
    
    
}
