/*
 * Keeps an ordered list of table constraints (primary key, foreign key, unique, check) and turns
 * it into rows for a constraints table. A constraint gets a row only if it is not dropped, and a
 * primary key also needs at least one column. Table rows and list positions can therefore differ,
 * and getConstraintNoByRow maps one to the other. It must use the same filter as
 * getConsTableModelVector for the two to line up.
 */
package com.dm.jpolicy.panel;

import java.util.Vector;

public class Constraints{
    /**
     * Insertion order is the position used by getConstraint, setConstraint and the row mapping.
     * Every entry must be a Constraint, since the readers cast to it.
     */
    Vector cons = new Vector(0);

    public Constraints(){
    }

    public Constraints(Constraints r){
        int i;
        Constraint newCon=null;
        Constraint con;
        // Each entry is copied through the copy constructor that matches its getType, so the new
        // list holds new objects in the same order.
        for(i=0;i<r.getConstraintsCount();i++)
        {
            con = r.getConstraint(i);
            if(con.getType() == Constraint.PRIMARY_KEY)
            {
                newCon= new PrimaryKey((PrimaryKey)con);
            }
            else if(con.getType() == Constraint.FOREIGN_KEY)
            {
                newCon= new ForeignKeys((ForeignKeys)con);
            }
            else if(con.getType() == Constraint.UNIQUE)
            {
                newCon= new Unique((Unique)con);
            }
            else if(con.getType() == Constraint.CHECK)
            {
                newCon= new Check((Check)con);
            }
            addConstraint(newCon);
        }
    }

    public void addConstraint(Object con)
    {
        cons.add(con);
    }

    /**
     * Row columns, in order: old flag, name, type label, referenced schema, referenced table,
     * check text, clustered flag; every caller here passes "old".
     */
    private Vector getConstraintVector(String isOld,String name, String type,String pkSchema,String pkTable,String check, Boolean clusterPK ) {
        java.util.Vector consRow=new java.util.Vector(0);
        consRow.add(isOld);
        consRow.add(name);
        consRow.add(type);
        consRow.add(pkSchema);
        consRow.add(pkTable);
        consRow.add(check);
        consRow.add(clusterPK);
        return consRow;
    }

    public java.util.Vector getConsTableModelVector() {
        java.util.Vector consRow = null;
        java.util.Vector consVector = new java.util.Vector(0);
        int i;
        Constraint con;
        for(i=0;i<cons.size();i++)
        {
            con = (Constraint)cons.get(i);
            // Dropped constraints get no row, and a primary key with an empty column list is also
            // skipped below.
            if(!con.getDropped())
            switch (con.getType()){
            case Constraint.PRIMARY_KEY:
            {
                PrimaryKey pk = (PrimaryKey)con;

                if(pk.primaryKeyColNo.size() > 0)
                {
                    consRow=getConstraintVector("old",pk.getConstraintName(),
                                                "PRIMARY","","","",new Boolean(pk.hasClusteredPK));
                    consVector.add(consRow);
                }
                break;
            }
            case Constraint.FOREIGN_KEY:
            {
                ForeignKeys fks=(ForeignKeys)con;
                consRow=getConstraintVector("old",fks.getConstraintName(),"FOREIGN",fks.pkSchema,fks.pkTable,"",new Boolean(false));
                consVector.add(consRow);
                break;
            }
            case Constraint.UNIQUE:
            {
                Unique unique=(Unique)con;
                consRow=getConstraintVector("old",unique.getConstraintName(),"UNIQUE","","","",new Boolean(false));                consVector.add(consRow);
                break;
            }
            case Constraint.CHECK:
            {
                Check check=(Check)con;
                consRow=getConstraintVector("old",check.getConstraintName(),"CHECK","","",check.value,new Boolean(false));                consVector.add(consRow);
                break;
            }
            }
        }
        return consVector;
    }

    public int getConstraintsCount()
    {
        return cons.size();
    }

    public Constraint getConstraint(int nth)
    {
        // An index at or past the end gives null rather than an exception; a negative index still
        // throws from Vector.
        if(nth >=cons.size())
            return null;
        return (Constraint)cons.get(nth);
    }

    public void setConstraint(int nth,Constraint con)
    {
        // An index at or past the end is ignored, so this never grows the list.
        if(nth >=cons.size())
            return;
        cons.set(nth,con);
    }

    // Maps a table row (counting only the constraints that get a row) to its index in cons
    public int getConstraintNoByRow(int row)
    {
        // j counts the visible rows seen so far. Example: entries [dropped UNIQUE, FOREIGN, CHECK]
        // with row 1: i=0 leaves j=-1, i=1 makes j=0, and i=2 makes j=1 and breaks, returning 2. A
        // row past the last visible one returns the list size.
        int i=0;
        int j=-1;
        Constraint con;
        for(i=0;i<getConstraintsCount();i++)
        {
            con = getConstraint(i);
            if(!con.getDropped() && (con.getType()!=Constraint.PRIMARY_KEY || ((PrimaryKey)con).primaryKeyColNo.size() > 0))
                j++;
            if(j>=row)
                break;
        }
            return i;
    }

    public Constraint getConstraintByRow(int row)
    {
        int nth =getConstraintNoByRow(row);
        // The row mapping returns the list size when no constraint has that row, which gives null
        // here.
        if(nth >=cons.size())
            return null;
        return (Constraint)cons.get(nth);
    }

    public boolean isColInPrimaryKey(int colNo)
    {
        PrimaryKey pk;
        Constraint con;
        int i;
        for(i=0;i<getConstraintsCount();i++)
        {
            con = getConstraint(i);
            if(!con.getDropped())
                if(con.getType()==Constraint.PRIMARY_KEY)
                {
                    pk = (PrimaryKey)con;
                    for(int j=0;j<pk.getPrimaryKeyColNo().size();j++)
                    {
                        if(colNo==((Integer)pk.getPrimaryKeyColNo().get(j)).intValue())
                            return true;
                    }
                    return false;
                }
        }
        return false;
    }

}
