/*
 * Command-line entry point that loads a Spring XML context from the classpath, hands the arguments
 * to the "fileProcessor" bean as log file paths and then runs the "Preparer" bean. The paths must
 * be set before run is called. Any exception is printed rather than rethrown.
 */
package com.belsavex.shadowtail;

import com.belsavex.Preparer;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AppendStartup {
    public static void main( String[] args )
    {
        // Yields configs/shadowtail/appender.xml using the platform separator.
        String defaultURL = new StringBuilder().append("configs").append(File.separator)
                .append("shadowtail").append(File.separator).append("appender.xml").toString();
        
        try{
            ApplicationContext ctx = new ClassPathXmlApplicationContext(defaultURL);
              
            Appender csv = (Appender) ctx.getBean("fileProcessor");
            csv.setFilesToRead(args);
            
            Preparer prep = (Preparer) ctx.getBean("Preparer");
            prep.run();
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
