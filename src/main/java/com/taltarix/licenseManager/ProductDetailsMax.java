package com.taltarix.licenseManager;

/**
   This class is a container for a full set of details about a product.<br> <br><br>The fields are as follows:<br>
   <ul><li> public String  companyName        - the name of the company who licensed the product
 <li> public String  companyID          - a String ID that uniquely identifies the company
 <li> public String  companyDescription - a longer (sometimes HTML) description
 <li> public String  productID          - String ID that uniquely identifies the licensed product
 <li> public String  productName        - String name of licensed product
 <li> public String  productOptions     - String options available for licensed product
 <li> public String  expirationDate     - String expiration date
 <li> public String  hostID             - String ID that uniquely identifies the product's host
 <li> public String  productDescription - a longer (sometimes HTML)i description
 <li> public String  enckey
   </ul>
 * 
 * 
@see com.taltarix.licenseManager.LicenseManager
*/
public class ProductDetailsMax
{
   /**
    * There is no constructor, so every field stays null until whatever fills this object sets it;
    * readers must allow null.
    */
   public String  companyName;
   public String  companyID;
   public String  companyDescription;
   public String  productID;
   public String  productName;
   public String  productOptions;
   /**
    * Kept as a String; this class does no date parsing.
    */
   public String  expirationDate;
   public String  hostID;
   public String  productDescription;
   public String  enckey;
}
