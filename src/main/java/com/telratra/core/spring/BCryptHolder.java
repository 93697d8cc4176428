/*
 * Holds one shared BCryptPasswordEncoder, created when the class loads. The static methods use it
 * to hash a plaintext password and to check plaintext against a stored hash.
 */
package com.telratra.core.spring;

import com.telratra.util.ObjectUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class BCryptHolder {

    private static BCryptPasswordEncoder passwordEncoder;
    
    static {
        if(passwordEncoder==null){
            passwordEncoder = new BCryptPasswordEncoder();
        }
    }
    
    /**
     * 加密
     * @param rawPassword 明文
     * @return
     */
    public static String encode(final String rawPassword){
        // Null or empty input returns null instead of a hash.
        if(StringUtils.isEmpty(rawPassword)){
            return null;
        }
        return passwordEncoder.encode(rawPassword);
    } 
    
    /**
     * 比对是否一致 
     * @param rawPassword 明文
     * @param encodedPassword 加密的密码
     * @return
     */
    public static boolean matches(final String rawPassword , final String encodedPassword){
        // If ObjectUtils.isEquals judges the two arguments equal, the result is false before
        // BCrypt runs, so a stored value equal to the plaintext never matches.
        if(ObjectUtils.isEquals(rawPassword, encodedPassword)){
            return false;
        }
        return passwordEncoder.matches(rawPassword, encodedPassword);
    } 
    
    public static void main(String[] args) { 
    }
    
}
