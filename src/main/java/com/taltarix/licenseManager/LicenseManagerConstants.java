package com.taltarix.licenseManager;

public interface LicenseManagerConstants
{
    int INTERNAL_ACCESS         =  100;

    int VALID_ACCESS            =  0;
    int LMERROR                 =  -1;
    int LMSUCCESS               =  0; /* successful return value */

    // error codes
    int FILE_NOT_FOUND          =  -101;
    int PARSER_ERROR            =  -102;
    int DATA_INTEGRITY_ERROR    =  -103;
    int COMPANY_ID_ERROR        =  -104;
    int EMPTY_PRODUCT_LIST      =  -105;
    int PRODUCT_NOT_FOUND       =  -106;
    int HOST_ERROR              =  -107;
    int OPTION_ERROR            =  -108;
    int DATE_ERROR              =  -109;
    int PRODUCT_ERROR           =  -110;
    int COMPANY_DAT_NOT_FOUND   =  -111;
    int FILEREAD_ERROR          =  -112;
    int INSUFFICIENT_MEMORY     =  -113;
    int READ_COMPANYID_EXCEPN   =  -114;
    int UNPACK_COMPANYID_EXCEPN =  -115;
    int TEX2INT_EXCEPN          =  -116;
    int LICENSE_CHECK_EXCEPN    =  -117;
    int DATA_DIGEST_EXCEPN      =  -118;
    int LICENSE_DATA_PK_EXCEPN  =  -119;
    int ADD_ONE_LICENSE_LINE_EXCEPN = -120;

    // Days left for a license without expiration date
    int    UNLIMITED_ACCESS = 9999;

    // Company ID value that makes the manager read the ID from the company file or URL
    String COMPANY_ID_NONE = "NONE";
}
