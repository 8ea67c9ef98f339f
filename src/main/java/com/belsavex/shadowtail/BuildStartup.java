/*
 * Command-line entry point that loads builder.xml from the classpath and gives the arguments to
 * the "fileProcessor" bean as folders. It then runs the "Preparer" bean. Any exception is printed,
 * not rethrown.
 */
package com.belsavex.shadowtail;

import com.belsavex.Preparer;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BuildStartup
{
    /**
     * The folders must be set on the bean before prep.run(), which is why the setter call comes
     * first.
     */
    public static void main( String[] args )
    {
        String defaultURL = new StringBuilder().append("configs").append(File.separator)
                .append("shadowtail").append(File.separator).append("builder.xml").toString();
        
        try{
            ApplicationContext ctx = new ClassPathXmlApplicationContext(defaultURL);
              
            Builder csv = (Builder) ctx.getBean("fileProcessor");
            csv.setFoldersToReadFrom(args);
            
            Preparer prep = (Preparer) ctx.getBean("Preparer");
            prep.run();
            
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
