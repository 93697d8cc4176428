/*
 * Selects a Redis pool per business group. Each method takes a JoinPoint and passes a fixed
 * JedisPoolType to JedisPoolHolder.setJedisPool, which records it for later Redis access. The
 * JoinPoint argument is not read. Any exception is printed and swallowed, so the intercepted call
 * continues with whatever pool was selected before.
 */
package com.telratra.core.spring;

import com.telratra.core.JedisPoolType;
import com.telratra.core.redis.JedisPoolHolder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class JedisPoolRouter {

	/**
	 * Selects the ACCOUNT pool; each method below follows the same pattern with its own pool type.
	 */
	public void accountRedis(JoinPoint point){
		try {
            JedisPoolHolder.setJedisPool(JedisPoolType.ACCOUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
	} 
	
    public void creditRedis(JoinPoint point){
        try {
            // Selects the CREDIT pool, which has no counterpart in DataSourceRouter.
            JedisPoolHolder.setJedisPool(JedisPoolType.CREDIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    public void fundsRedis(JoinPoint point){
        try {
            JedisPoolHolder.setJedisPool(JedisPoolType.FUNDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 
	
    public void walletRedis(JoinPoint point){
        try {
            JedisPoolHolder.setJedisPool(JedisPoolType.WALLET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 
	
    public void adminRedis(JoinPoint point){
        try {
            JedisPoolHolder.setJedisPool(JedisPoolType.ADMIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 
	
    public void activityRedis(JoinPoint point){
        try {
            JedisPoolHolder.setJedisPool(JedisPoolType.ACTIVITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
