/*
 * Entry point for building: loads the builder Spring context from the classpath, passes the
 * command-line arguments to its file processor as folders to scan, and runs the preparer. Failures
 * are printed to standard error.
 */
package com.belsavex.gcviewer;

import com.belsavex.Preparer;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BuildStartup {
    public static void main(String[] args) {
        String defaultURL = "configs" + File.separator + "gcViewer" + File.separator;
        String builderURL = defaultURL + "builder.xml";
        try {
            ApplicationContext ctx = new ClassPathXmlApplicationContext(builderURL);
            Builder csv = (Builder) ctx.getBean("fileProcessor");
            csv.setFoldersToReadFrom(args);
            Preparer prep = (Preparer)ctx.getBean("Preparer");
            prep.run();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
