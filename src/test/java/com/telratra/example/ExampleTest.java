/*
 * Runs Example.main with standard output captured and checks the printed operation log for the
 * JSON written for the openAccount call.
 */
package com.telratra.example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExampleTest {

    @Test
    public void examplePrintsTheOperationLogThatCameBackThroughRabbitMQ() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captured as UTF-8 and restored in finally, so a failure in main still leaves System.out
        // intact.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Example.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String output = printed.toString("UTF-8");
        assertTrue(output, output.contains("operation log: {\"businessCode\":\"A001\""));
        // methodParams holds the arguments as JSON text, so the name appears with escaped quotes.
        assertTrue(output, output.contains("\"clazz\":\"com.telratra.example.Example$AccountService\",\"methodName\":\"openAccount\",\"methodParams\":\"\\\"zhangsan\\\"\""));
    }
}
