/*
 * Keeps the chosen DataSourceType per thread; getDataSource returns null on a thread until one of
 * the setters runs there.
 */
package com.telratra.core.spring;

import com.telratra.core.DataSourceType;

public class DataSourceHolder {

    /**
     * Each thread sees only its own value, and the value stays on that thread until
     * clearDataSource removes it.
     */
    public static final ThreadLocal<DataSourceType> dsHolder = new ThreadLocal<DataSourceType>();
    
    public static void setDataSource(DataSourceType dataSourceType){
        dsHolder.set(dataSourceType);
    }
    
    public static void setRWDataSource(){
        setDataSource(DataSourceType.RWDS);
    }
    
    public static void setRDataSource(){
        setDataSource(DataSourceType.RDS);
    }
    
    public void clearDataSource(){
        dsHolder.remove();
    }
    
    public static DataSourceType getDataSource(){
        return dsHolder.get();
    }
}
