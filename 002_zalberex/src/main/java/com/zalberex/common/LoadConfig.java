/*
 * Loads three integer connection settings from the classpath resource
 * /resources/connection.properties into CommonVariable.connVar and reports success as a boolean.
 */
package com.zalberex.common;

import java.io.InputStream;
import java.util.Properties;

public class LoadConfig {
    public static boolean loadProperties() {
        try {
            InputStream in = LoadConfig.class.getResourceAsStream("/resources/connection.properties");
            final Properties properties = new Properties();
            properties.load(in);
            // Integer.parseInt throws on a missing key (null) or non-numeric text, and the method
            // returns false. Fields assigned before the failing key keep their new values.
            CommonVariable.connVar.pingPeriod = Integer.parseInt(properties.getProperty("pingPeriod"));
            CommonVariable.connVar.timeout = Integer.parseInt(properties.getProperty("timeout"));
            CommonVariable.connVar.cleaningFrequency = Integer.parseInt(properties.getProperty("cleaningFrequency"));
            in.close();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
