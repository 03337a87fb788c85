/*
 * Each constructor records the parent component, product ID and the silent and storeErrors flags,
 * then builds a LicenseManager from a file path, a URL, an array of lines or a buffer, and
 * validates at once, so the result is fixed by construction. validate asks the manager for a
 * ProductDetails record and checks, in order, the return code, the host flag and the days left,
 * then warns about a near expiry. It then derives the licensed language list from the product
 * options and the requested languages. A failure is passed to reportError when silent; otherwise
 * it shows a dialog and ends the process. The getters only read what validation left behind.
 */
package com.taltarix.licenseManager;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
   This class is a simple wrapper to the license manager. It uses LicenseManager
   to look up product information from passed in or default paths. If product info
   exists and validates, then isLicenseValid() returns true. Otherwise, the class
   displays an error dialog (if not silent) or stores an error string (if silent 
   and storeErrors are true). <p>
   If the license is valid and no error occurs, then the class prepares a list of 
   languages that are permitted to be used. This is retrieved in getLanguagesLicensed().
   If product options are present, this list covers just the ones that are licensed and
   that the calling entity has asked for. Otherwise, it contains "ALL" if the caller
   asked for no particular languages. <p>
   The class also knows about a few other pieces of license info. You can retrieve
   the company name, product id, and expiration date.
   
*/
public class ProductLicenseValidator implements LicenseManagerConstants
{
   /**
    * Assigned by whichever validateFrom method the constructor runs; the three license getters
    * return null while it is still null.
    */
   private LicenseManager  license           = null;
   private Component       parent;
   private String          productID;
   /**
    * Stays null whenever validate returns before the list is built, such as a silent failure on
    * the return code, host or expiry.
    */
   private String          languagesLicensed[]=null;
   private boolean         silent            = false;
   private boolean         valid             = false;
   /**
    * Written only by reportError when storeErrors is true, and it keeps only the latest message.
    */
   private String          errorMessage;
   private boolean         storeErrors       = false;  
   

   public ProductLicenseValidator(String productID)
      { this (null, productID, null); }

   public ProductLicenseValidator(String productID, String languages[])
      { this (null, productID, languages); }

   public ProductLicenseValidator(Component parent, String productID)
      { this (parent, productID, null); }

   /**
    * Uses ../license/company.dat and ../license/license.dat, built with the platform separator and
    * resolved against the working directory, in non-silent mode without stored errors.
    */
   public ProductLicenseValidator(Component parent, String productID, String languages[])
   {
      this (parent, 
            productID, 
            languages, 
            ".."+File.separatorChar+"license"+File.separatorChar+"company.dat",
            ".."+File.separatorChar+"license"+File.separatorChar+"license.dat");
   }

   /**
    * Defaults to non-silent with errors not stored, so any license failure shows a dialog and
    * exits.
    */
   public ProductLicenseValidator(Component parent,
                                  String    productID, 
                                  String    languages[], 
                                  String    companyPath, 
                                  String    licensePath)
   {
      this (parent, productID, languages, companyPath, licensePath, false, false);
   }

   public ProductLicenseValidator(Component  parent,
                                  String     productID, 
                                  String     languages[], 
                                  String     companyPath, 
                                  String     licensePath,
                                  boolean    silent)
   {
      this (parent, productID, languages, companyPath, licensePath, silent, false);
   }

   public ProductLicenseValidator(Component  parent,
                                  String     productID, 
                                  String     languages[], 
                                  String     companyPath, 
                                  String     licensePath,
                                  boolean    silent,
                                  boolean    storeErrors)
   {
      // The fields must be assigned before validation runs, because validate reads productID,
      // silent and parent, and reportError reads storeErrors.
      this.parent       = parent;
      this.productID    = productID;
      this.silent       = silent;
      this.storeErrors  = storeErrors;
      valid             = validateFromPaths(licensePath, companyPath, languages);
   }

   public ProductLicenseValidator(Component  parent,
                                  String     productID, 
                                  String     languages[], 
                                  URL        companyPath, 
                                  URL        licensePath,
                                  boolean    silent)
   {
      this (parent, productID, languages, companyPath, licensePath, silent, false);
   }

   public ProductLicenseValidator(Component  parent,
                                  String     productID, 
                                  String     languages[], 
                                  URL        companyPath, 
                                  URL        licensePath,
                                  boolean    silent,
                                  boolean    storeErrors)
   {
      // Same order as the path constructor: the flags must be set before validateFromUrls runs.
      this.parent       = parent;
      this.productID    = productID;
      this.silent       = silent;
      this.storeErrors  = storeErrors;
      valid             = validateFromUrls(licensePath, companyPath, languages);
   }

   public ProductLicenseValidator(Component  parent,
                                  String     productID, 
                                  String     languages[], 
                                  String     lines[], 
                                  String     companyPath,
                                  boolean    silent)
   {
      this (parent, productID, languages, lines, companyPath, silent, false);
   }

   public ProductLicenseValidator(Component  parent,
                                  String     productID, 
                                  String     languages[], 
                                  String     lines[], 
                                  String     companyPath,
                                  boolean    silent,
                                  boolean    storeErrors)
   {
      // Same order again, with the license text given as an array of lines.
      this.parent       = parent;
      this.productID    = productID;
      this.silent       = silent;
      this.storeErrors  = storeErrors;
      valid             = validateFromLines(lines, companyPath, languages);
   }

   public ProductLicenseValidator(Component     parent,
                                  String        productID, 
                                  String        languages[], 
                                  StringBuffer  licenseBuffer, 
                                  String        companyPath,
                                  boolean       silent)
   {
      this (parent, productID, languages, licenseBuffer, companyPath, silent, false);
   }

   public ProductLicenseValidator(Component     parent,
                                  String        productID, 
                                  String        languages[], 
                                  StringBuffer  licenseBuffer, 
                                  String        companyPath,
                                  boolean       silent,
                                  boolean       storeErrors)
   {
      // Same order again, with the license text taken from a StringBuffer.
      this.parent       = parent;
      this.productID    = productID;
      this.silent       = silent;
      this.storeErrors  = storeErrors;
      valid             = validateFromBuffer(licenseBuffer, companyPath, languages);
   }

   /**
    * Returns null unless storeErrors was set and something was reported. An expiry warning also
    * lands here, so a non-null message can sit beside isLicenseValid() returning true.
    */
   public String getErrorMessage()
   {
      return errorMessage;
   }
   public boolean isLicenseValid()
   {
      return valid;
   }
   
   /**
    * Returns the array built by validate, either the matched option tokens or the single entry
    * "ALL".
    */
   public String [] getLanguagesLicensed()
   {
      return languagesLicensed;
   }
   
   /**
    * Delegates to the manager built during construction.
    */
   public String getCompanyName()  
   {
      if (license != null)
         return license.getCompanyName(); 
      
      return null;
   }

   public String getProductID()
   {
      if (license != null)
         return license.getProductID();  
      
      return null;
   }

   public String getExpirationDate()
   {
      if (license != null)
         return license.getExpirationDate(); 
      
      return null;
   }

   /**
    * Returns true on success. A failure returns false in silent mode; otherwise it shows a dialog
    * and calls System.exit(0). ok is never changed, so only the early returns yield false.
    */
   private boolean validate(LicenseManager   license,
                            String           languages[])
   {
      boolean           ok    = true;
      // A fresh record starts with validhost false and daysleft 0, so any field the manager leaves
      // unset makes the host or expiry check fail.
      ProductDetails    deets = new ProductDetails ();
      // A negative code is treated as the manager's error; only that code is shown, with no detail
      // from deets.
      int               rc    = license.getProductInfo(productID, deets);
      String            name  = deets.productName;

      // Fallback label for messages and dialog titles when the manager supplied no product name.
      if (name == null)
         name = "Product";

      if (rc < 0)
      {
         String msg = "ERROR: "+name+
                      " does not have a valid license. Error number:"+rc;
         if (silent)
         {
            reportError(msg);
            
            return false;
         }


         // The dialog blocks until dismissed, then the process exits with status 0, so nothing
         // after it runs in this branch.
         JOptionPane.showMessageDialog (parent, msg, 
                                        name+" License Error", JOptionPane.ERROR_MESSAGE);
         System.exit(0);
      }
      else
      {
         if (!deets.validhost)
         {
            String msg = "ERROR: "+name+
                         " has license error (invalid host).";
            if (silent)
            {
               reportError(msg);
               
               return false;
            }
            
            JOptionPane.showMessageDialog (parent, msg, 
                                           name+" License Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
         }
         // Zero or fewer days counts as expired; this check runs only after the host check has
         // passed.
         if (deets.daysleft <= 0)
         {
            String msg = "ERROR: "+name+
                         " has license error (license expired).";
            if (silent)
            {
               reportError(msg);
               
               return false;
            }
            
            JOptionPane.showMessageDialog (parent, msg, 
                                           name+" License Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
         }
         // Non-fatal: for 1 to 30 days left it warns and carries on. For example, 1 gives "1 day"
         // and 5 gives "5 days". Silent mode with storeErrors puts the warning into errorMessage
         // while validation still succeeds.
         if (deets.daysleft > 0 && deets.daysleft <= 30)
         {
            String msg = "Warning: "+name+" will expire in "+
                         deets.daysleft+(deets.daysleft>1?" days":" day");
            if (silent)
               reportError(msg);
            else
            {
               JOptionPane.showMessageDialog (parent, msg, 
                                              name+" License Manager", JOptionPane.WARNING_MESSAGE);
            }
         }

         String   options  = deets.productOptions;
         Vector   langs    = new Vector ();

         // Option matching: options "EN,FR" with requested {"fr","de"} yield [FR], since each
         // request is upper-cased and compared exactly with the untrimmed token. Any "ALL"
         // substring in the options yields just ALL.
         if (options != null && options.length() > 0)
         {
            if (options.indexOf("ALL") == -1)
            {
               StringTokenizer   lx    = new StringTokenizer (options, ",");

               while (lx.hasMoreTokens())
               {
                  String   opt = lx.nextToken();
                  
                  // A null language array, or one whose first entry is "all" in any case, keeps
                  // every option token unfiltered.
                  if (languages != null && 
                      !languages[0].toUpperCase(Locale.ENGLISH).equals("ALL"))
                  {
                     for (int i = 0; i < languages.length; i++)
                     {
                        if (languages[i].toUpperCase(Locale.ENGLISH).equals(opt))
                           langs.addElement(opt);
                     }
                  }
                  else langs.addElement(opt);
               }
            }
            else langs.addElement("ALL");
         }
         else if (languages == null)
               langs.addElement("ALL");
         

         // No licensed language is treated as fatal, like an invalid host.
         if (langs.size() == 0)
         {
            String msg = "ERROR: "+name+" has license error (no licensed language).";
            if (silent)
               {
               reportError(msg);
               
               return false;
               }
            JOptionPane.showMessageDialog (parent, msg, 
                                           name+" License Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
         }
         else 
         {
            // Copies the Vector into the array in token order as found in the options string.
            languagesLicensed = new String [langs.size()];
            int   i = 0;
            Enumeration lx = langs.elements();
            
            while (lx.hasMoreElements())
            {
               languagesLicensed[i++] = (String)lx.nextElement();
            }
         }
      }
      
      return ok;
   }

   /**
    * With storeErrors each call replaces the previous stored message; otherwise the message goes
    * to standard error.
    */
   private void reportError(String msg)
   {
      if (storeErrors)
         errorMessage = msg;
      else
         System.err.println(msg);
   }
   
   /**
    * Each of the four builders passes "NONE" as the second argument and keeps the manager in the
    * field so the getters can use it after validation.
    */
   private boolean validateFromPaths(String   liPath, 
                                     String   copPath,
                                     String   languages[])
   {
      this.license = new LicenseManager (liPath, "NONE", copPath);

      return validate (this.license, languages);
   }

   private boolean validateFromUrls(URL      liPath, 
                                    URL      copPath,
                                    String   languages[])
   {
      this.license = new LicenseManager (liPath, "NONE", copPath);

      return validate (this.license, languages);
   }

   private boolean validateFromLines(String  lines[], 
                                     String  copPath,
                                     String  languages[])
   {
      this.license = new LicenseManager (lines, "NONE", copPath);

      return validate (this.license, languages);
   }

   private boolean validateFromBuffer(StringBuffer    license, 
                                      String          copPath,
                                      String          languages[])
   {
      this.license = new LicenseManager (license, "NONE", copPath);

      return validate (this.license, languages);
   }
}
