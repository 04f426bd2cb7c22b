/*
 * Loads a properties file once, at construction, and serves required values by key. The
 * constructor checks that the path exists, is a regular file and is readable, logging and ending
 * the process if not; any exception while loading is logged and rethrown as a RuntimeException.
 * Getters never return null: a missing key throws a RuntimeException, and getInt also throws when
 * the value is not a decimal int. The static helpers apply the same rules to any Properties
 * object.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigFile
{
   private static final Logger logger = Logger.getLogger(ConfigFile.class.getName());

   private final Properties properties;

   public ConfigFile(final String configFile)
   {
      try
      {
         final File config = new File(configFile);
         
         if ( !config.exists() )
         {
            logger.severe("Could not find config file "+configFile);
            // The process ends here with status 0, so the lines after these checks run only for a
            // readable regular file.
            System.exit( 0 );
         }
         if ( !config.isFile() )
         {
            logger.severe("Config file is NOT A FILE! "+configFile);
            System.exit( 0 );
         }
         if ( !config.canRead() )
         {
            logger.severe("Config file is NOT READABLE! "+configFile);
            System.exit( 0 );
         }
         this.properties = new Properties();
         // Properties.load reads the stream as ISO-8859-1 text of key=value or key:value lines.
         this.properties.load(new FileInputStream(config));
      }
      catch (final Exception e)
      {
         logger.log(Level.SEVERE, "Filed during config file read " + configFile, e);
         throw new RuntimeException("Filed during config file read " + configFile, e);
      }
   }

   public final int getInt(final String key)
   {
      return parseIntProperty(this.properties, key);
   }

   public final String getString(final String key)
   {
      return getRequiredProperty(this.properties, key);
   }

   public final boolean getBoolean(final String key)
   {
      // Any value other than true in some mix of case, including yes or 1, gives false; a missing
      // key throws.
      return getRequiredProperty(this.properties, key).equalsIgnoreCase("true");
   }

   public static final int parseIntProperty(final Properties configProperties, final String key)
   {
      final String requiredProperty = getRequiredProperty(configProperties, key);
      try
      {
         // Properties.load keeps trailing spaces in a value, so a value like "42 " makes parseInt
         // throw.
         return Integer.parseInt(requiredProperty);
      }
      catch (final NumberFormatException e)
      {
         throw new RuntimeException("Propert ["+key+"] was not a number, it was ["+requiredProperty+"]");
      }
   }

   public static final String getRequiredProperty(final Properties configProperties, final String key)
   {
      final String value = configProperties.getProperty( key );
      // An empty value is returned as is; only an absent key is an error.
      if ( value != null )
         return value;
      else
         throw new RuntimeException( "Failed to find property ["+key+"] in config file." );
   }
}
