/*
 * Enum constants naming each Jedis pool type; no other behavior.
 */
package com.telratra.core;

public enum JedisPoolType {
	
	ACCOUNT,
	
	CREDIT,
	
	FUNDS,
	
	WALLET,
	
	ADMIN,
	
	ACTIVITY,

	TCOIN
}
