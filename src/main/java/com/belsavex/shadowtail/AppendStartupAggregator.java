/*
 * Runs the same Spring-driven flow as the command-line entry point but from code. It reads
 * appenderAggregator.xml, gives the "fileProcessor" bean an in-memory report in place of file
 * paths, then runs the "Preparer" bean. Any exception is printed, not thrown.
 */
package com.belsavex.shadowtail;

import com.belsavex.Preparer;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AppendStartupAggregator {
	public static void append(AggregationReport ar) {
		String defaultURL = new StringBuilder().append("configs").append(File.separator).append("shadowtail")
				.append(File.separator).append("appenderAggregator.xml").toString();
        try{
            ApplicationContext ctx = new ClassPathXmlApplicationContext(defaultURL);
              
            AppenderForAggregator csv = (AppenderForAggregator) ctx.getBean("fileProcessor");
            csv.setAr(ar);
            
            Preparer prep = (Preparer) ctx.getBean("Preparer");
            prep.run();
            
        }catch(Exception e){
            e.printStackTrace();
        }
	}
}
