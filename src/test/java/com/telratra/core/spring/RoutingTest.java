/*
 * Loads routing.xml and uses the advised AccountService to check which database and which Redis
 * database each call reaches. It then checks JedisPoolHolder's errors when it has no pool, or no
 * pool for the selected type.
 */
package com.telratra.core.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telratra.core.JedisPoolType;
import com.telratra.core.redis.JedisPoolHolder;

import java.sql.Connection;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class RoutingTest {

    /**
     * The three data-source methods have the same body, so any difference in the URL they return
     * comes from the advice around them.
     */
    public static class AccountService {
        private final DataSource dataSource;
        private final JedisPoolHolder jedisPools;

        public AccountService(DataSource dataSource, JedisPoolHolder jedisPools) {
            this.dataSource = dataSource;
            this.jedisPools = jedisPools;
        }

        private String url() throws Exception {
            try (Connection connection = dataSource.getConnection()) {
                return connection.getMetaData().getURL();
            }
        }

        public String updateBalance() throws Exception {
            return url();
        }

        public String payWithTx() throws Exception {
            return url();
        }

        public String findBalance() throws Exception {
            return url();
        }

        public long redisDb() {
            // Uses whichever pool the holder selects while this advised call runs; the test
            // expects database 1.
            try (Jedis jedis = jedisPools.determineTargetJedisPool().getResource()) {
                return jedis.getDB();
            }
        }
    }

    @Test
    public void advisedCallsRouteToTheWriteOrReadPoolAndTheAccountRedisPool() throws Exception {
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("routing.xml")) {
            AccountService service = context.getBean(AccountService.class);
            JedisPoolHolder jedisPools = context.getBean(JedisPoolHolder.class);
            // Runs on a separate thread, outside any AccountService call, so no selection made by
            // the advice applies there; the holder's choice is expected to give database 0.
            long defaultDb = CompletableFuture.supplyAsync(() -> {
                try (Jedis jedis = jedisPools.determineTargetJedisPool().getResource()) {
                    return jedis.getDB();
                }
            }).get();
            assertEquals(0, defaultDb);
            assertEquals("jdbc:h2:mem:account_write", service.updateBalance());
            assertEquals("jdbc:h2:mem:account_write", service.payWithTx());
            assertEquals("jdbc:h2:mem:account_read", service.findBalance());
            assertEquals(1, service.redisDb());
        }
    }

    @Test
    public void jedisPoolHolderRefusesAMissingPool() {
        JedisPoolHolder holder = new JedisPoolHolder();
        try {
            holder.determineTargetJedisPool();
            fail();
        } catch (RuntimeException e) {
            assertEquals("JedisPool not initialized", e.getMessage());
        }
        // A default pool with an empty target map passes the first check, so the lookup of TCOIN
        // itself is what fails.
        holder.setDefaultTargetJedisPool(new JedisPool());
        holder.setTargetJedisPools(Collections.<JedisPoolType, JedisPool>emptyMap());
        JedisPoolHolder.setJedisPool(JedisPoolType.TCOIN);
        try {
            holder.determineTargetJedisPool();
            fail();
        } catch (RuntimeException e) {
            assertEquals("TCOIN doesn't exist in targetJedisPools", e.getMessage());
        } finally {
            // The selection is static, so it is cleared here to keep it from reaching other tests.
            JedisPoolHolder.setJedisPool(null);
        }
    }
}
