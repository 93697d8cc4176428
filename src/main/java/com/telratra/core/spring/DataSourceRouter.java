/*
 * Routes each intercepted call to a read-write or read-only data source key. Each public method
 * takes the JoinPoint of a call and reads the called method's name. It passes that name to
 * switchDataSource along with a group's write and read keys, and switchDataSource stores the
 * chosen key in DataSourceHolder for the current thread. The method then fetches the
 * DynamicDataSource bean and prints the pool that the key resolves to.
 */
package com.telratra.core.spring;

import com.telratra.core.DataSourceType;

import org.apache.commons.lang.StringUtils;
import org.apache.tomcat.jdbc.pool.DataSource;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DataSourceRouter {

    /**
     * Uses the ADMIN key pair; cas and admin use the same pair.
     */
    public void logging(JoinPoint point){
        try{
            //方法名
            String methodName = point.getSignature().getName();
            // Any exception here or below is printed and swallowed, so the intercepted call still
            // runs; if switching already succeeded, the new key stays set.
            switchDataSource(methodName, DataSourceType.ADMIN_RWDS,DataSourceType.ADMIN_RDS); 
            //Tomcat动态数据源
            DynamicDataSource dds = SpringContextHolder.getBean(DynamicDataSource.class);
            // Resolves through the thread's current key, so it reflects the key set just above.
            DataSource ds = dds.getDataSource();
            System.out.println("【logging包】切换数据源到："+methodName+"{dsName:"+dds.determineCurrentLookupKey()+"dsName:"+dds.determineCurrentLookupKey()+",userName:"+ds.getUsername()+",url:"+ds.getUrl()+"}");
        }catch(Exception e){
            e.printStackTrace();
        }
    }   
    
    public void cas(JoinPoint point){
        try{
            //方法名
            String methodName = point.getSignature().getName();
            switchDataSource(methodName, DataSourceType.ADMIN_RWDS,DataSourceType.ADMIN_RDS); 
            //Tomcat动态数据源
            DynamicDataSource dds = SpringContextHolder.getBean(DynamicDataSource.class);
            DataSource ds = dds.getDataSource();
            System.out.println("【cas包】切换数据源到："+methodName+"{dsName:"+dds.determineCurrentLookupKey()+",userName:"+ds.getUsername()+",url:"+ds.getUrl()+"}");
        }catch(Exception e){
            e.printStackTrace();
        }
    }  
    
    /**
     * Same flow as logging, but with the ACCOUNT write and read keys.
     */
    public void account(JoinPoint point){
        try{
            //方法名
            String methodName = point.getSignature().getName();
            switchDataSource(methodName, DataSourceType.ACCOUNT_RWDS,DataSourceType.ACCOUNT_RDS); 
            //Tomcat动态数据源
            DynamicDataSource dds = SpringContextHolder.getBean(DynamicDataSource.class);
            DataSource ds = dds.getDataSource();
            System.out.println("【account包】切换数据源到："+methodName+"{dsName:"+dds.determineCurrentLookupKey()+",userName:"+ds.getUsername()+",url:"+ds.getUrl()+"}");
        }catch(Exception e){
            e.printStackTrace();
        }
    } 
    
    /**
     * Same flow, using the FUNDS write and read keys.
     */
    public void funds(JoinPoint point){
        try{
            //方法名
            String methodName = point.getSignature().getName();
            switchDataSource(methodName,  DataSourceType.FUNDS_RWDS,DataSourceType.FUNDS_RDS); 
            //Tomcat动态数据源
            DynamicDataSource dds = SpringContextHolder.getBean(DynamicDataSource.class);
            DataSource ds = dds.getDataSource();
            System.out.println("【funds包】切换数据源到："+methodName+"{dsName:"+dds.determineCurrentLookupKey()+",userName:"+ds.getUsername()+",url:"+ds.getUrl()+"}");
        }catch(Exception e){
            e.printStackTrace();
        }
    }  
    
    /**
     * Same flow, using the WALLET write and read keys.
     */
    public void wallet(JoinPoint point){
        try{
            //方法名
            String methodName = point.getSignature().getName();
            switchDataSource(methodName, DataSourceType.WALLET_RWDS,DataSourceType.WALLET_RDS); 
            //Tomcat动态数据源
            DynamicDataSource dds = SpringContextHolder.getBean(DynamicDataSource.class);
            DataSource ds = dds.getDataSource();
            System.out.println("【wallet包】切换数据源到："+methodName+"{dsName:"+dds.determineCurrentLookupKey()+",userName:"+ds.getUsername()+",url:"+ds.getUrl()+"}");
        }catch(Exception e){
            e.printStackTrace();
        }
    }  
    
    public void admin(JoinPoint point){
        try{
            //方法名
            String methodName = point.getSignature().getName();
            switchDataSource(methodName, DataSourceType.ADMIN_RWDS,DataSourceType.ADMIN_RDS);
            //Tomcat动态数据源
            DynamicDataSource dds = SpringContextHolder.getBean(DynamicDataSource.class);
            DataSource ds = dds.getDataSource();
            System.out.println("【admin包】切换数据源到："+methodName+"{dsName:"+dds.determineCurrentLookupKey()+",userName:"+ds.getUsername()+",url:"+ds.getUrl()+"}");
        }catch(Exception e){
            e.printStackTrace();
        }
    }   
    
    /**
     * Index 0 of dataSourceType is the write key and index 1 is the read key, so callers must pass
     * both. A blank name returns false and leaves the thread's previous key unchanged.
     */
    protected boolean switchDataSource(String methodName,DataSourceType... dataSourceType){
        if(StringUtils.isBlank(methodName)){
            return false;
        }
        // Matching uses prefixes, plus the WithTx suffix: saveOrder and payWithTx pick the write
        // key, and findOrder picks the read key. A name such as addressQuery also starts with add,
        // so it picks the write key.
        if(methodName.startsWith("add")||methodName.startsWith("save")||methodName.startsWith("del")||methodName.startsWith("remove")
                ||methodName.startsWith("insert")||methodName.startsWith("update")||methodName.startsWith("delete")||methodName.startsWith("modify")||methodName.endsWith("WithTx")){
            DataSourceHolder.setDataSource(dataSourceType[0]);
        }else{
            // Every name that matches none of the patterns goes to the read key.
            DataSourceHolder.setDataSource(dataSourceType[1]);
        }
        return true;
    }
}
