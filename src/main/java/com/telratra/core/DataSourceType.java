package com.telratra.core;

/**
 * Data sources come in pairs: each RWDS constant is a primary and its RDS partner the replica.
 */
public enum DataSourceType {
	
	/**
	 * 系统主中心主库
	 */
	RWDS,
	
	/**
	 * 系统主中心从库
	 */
	RDS,
	/**
	 * 账户主库
	 */
	ACCOUNT_RWDS,
	/**
	 * 账户从库
	 */
	ACCOUNT_RDS,
	/**
	 * 资金系统主库
	 */
	FUNDS_RWDS,
	
	/**
	 * 资金系统从库
	 */
	FUNDS_RDS,
	
	/**
	 * 网贷钱包系统主库
	 */
	WALLET_RWDS,
	
	/**
	 * 网贷钱包系统从库
	 */
	WALLET_RDS,
	/**
	 * 管理后台系统主库
	 */
	ADMIN_RWDS,
	/**
	 * 管理后台系统从库
	 */
	ADMIN_RDS
}
