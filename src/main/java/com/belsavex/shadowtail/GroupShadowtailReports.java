package com.belsavex.shadowtail;

import com.belsavex.Preparer;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This Class is used to launch an instance of the application using the configuration details
 * available in a configuration file.
 */
public class GroupShadowtailReports {

	public static void main(String[] args) {
		String defaultURL = "configs"+File.separator+"shadowtail"+File.separator+"builder.xml";
		try {
			ApplicationContext ctx = new ClassPathXmlApplicationContext(defaultURL);
		    
	        // Command-line arguments go to this bean unchanged, even when none are given.
	        Builder csv = (Builder)ctx.getBean("fileProcessor");
	        csv.setFoldersToReadFrom(args); //<-- Set the folders to read before the preparer runs.
	        
	        Preparer prep = (Preparer)ctx.getBean("Preparer");
	        prep.run();        
        } catch (Exception e) {
			// Failures, including a missing bean or a wrong bean type, are only printed, and main
			// still returns normally.
			e.printStackTrace();
		}
		
	}
}
