package com.taltarix.licenseManager;

/**
This is a return object for the LicenseManager method getProductInfo().
It repesents a subset of all information that we have about a product.
use ProductDetailsMax for the full set of details)
@see com.taltarix.licenseManager.LicenseManager
*/

public class ProductDetails
{
   public String  productID;
   public String  productName;
   public String  productOptions;
   public int     daysleft;
   public boolean validhost;
   
   public ProductDetails() 
   { 
      // These defaults make an unfilled object read as an invalid host with no days left.
      daysleft  = 0;
      validhost = false;
   }
}
