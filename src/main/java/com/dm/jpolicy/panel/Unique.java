/*
 * Holds a unique constraint whose columns are stored as Integer column numbers. The copy
 * constructor copies the other constraint's name and dropped flag and adds each column number
 * again, so the two constraints do not share a column Vector.
 */
package com.dm.jpolicy.panel;

import java.util.Vector;

class Unique extends Constraint
{
    Vector columns = new Vector(0);

    public Unique()
    {
        setType(UNIQUE);
    }

    public Unique(String name)
    {
        super(UNIQUE,name);
    }

    public Unique(Unique uq)
    {
        super(UNIQUE,uq.name);
        setDropped(uq.getDropped());
        for (int i=0;i<uq.columns.size();i++) {
            addUniqueCol(((Integer)uq.columns.get(i)).intValue());
        }
    }

    public void addUniqueCol(int colNo)
    {
        columns.add(new Integer(colNo));
    }
    
    public void removeAllCol()
    {
        columns.clear();
    }
}
