/*
 * Declares three operations: activate synchronization, report whether it is active, and clear it
 * again.
 */
package com.telratra.core.transaction;

public interface SynchronizationManager {

    /**
     * 激活同步锁
     */
    void initSynchronization();
    /**
     * 是否同步
     */
    boolean isSynchronizationActive();
    /**
     * 移除同步
     */
    void clearSynchronization();
    
}
