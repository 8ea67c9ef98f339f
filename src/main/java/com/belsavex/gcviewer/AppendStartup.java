/*
 * Entry point for appending: loads the appender Spring context from the classpath, hands the
 * command-line file paths to its file processor, and runs the preparer. Any failure is printed to
 * standard error and main returns.
 */
package com.belsavex.gcviewer;

import com.belsavex.Preparer;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AppendStartup {
    public static void main(String[] args) {
        String defaultURL = "configs" + File.separator + "gcViewer" + File.separator;
        String appenderURL = defaultURL + "appender.xml";
        try {
            ApplicationContext ctx = new ClassPathXmlApplicationContext(appenderURL);
            Appender csv = (Appender) ctx.getBean("fileProcessor");
            csv.setFilesToRead(args);
            Preparer prep = (Preparer) ctx.getBean("Preparer");
            prep.run();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
