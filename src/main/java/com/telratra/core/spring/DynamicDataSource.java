/*
 * A routing data source whose lookup key is the current thread's DataSourceHolder value.
 * AbstractRoutingDataSource maps that key to one of its configured target data sources.
 */
package com.telratra.core.spring;

import org.apache.tomcat.jdbc.pool.DataSource;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource  {

    @Override
    protected Object determineCurrentLookupKey() {
        //取得当前数据源常量
        return DataSourceHolder.getDataSource();
    }
    
    /** 
     * 通过决定当前的查找键获取当前数据源。 
     * @see #setTargetDataSources 
     * @see #setDefaultTargetDataSource 
     * @see #determineCurrentLookupKey() 
     */  
    public DataSource getDataSource(){
        // The cast requires the resolved target to be a Tomcat JDBC pool DataSource; any other
        // type throws ClassCastException.
        return (DataSource)super.determineTargetDataSource();
    }
}
