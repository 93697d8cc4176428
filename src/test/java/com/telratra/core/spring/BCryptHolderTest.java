/*
 * Checks that BCryptHolder hashes match only the password they came from.
 */
package com.telratra.core.spring;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BCryptHolderTest {

    @Test
    public void encodedPasswordMatchesOnlyItself() {
        String hash = BCryptHolder.encode("s3cret");
        assertTrue(BCryptHolder.matches("s3cret", hash));
        assertFalse(BCryptHolder.matches("s3cret!", hash));
        assertFalse(BCryptHolder.matches(hash, hash));
        // An empty password yields null instead of a hash.
        assertNull(BCryptHolder.encode(""));
    }
}
