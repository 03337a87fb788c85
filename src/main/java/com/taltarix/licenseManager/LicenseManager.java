package com.taltarix.licenseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class LicenseManager implements LicenseManagerConstants
{
    ProductDetailsMax parsedDetails;
    int status;
    int checkCount;
    int evaluationFlag;
    String expectedHash;
    String currentPath;
    String licensePath;
    String companyPath;
    String defaultCompanyPath;
    String hashedCompanyId;
    String companyId;
    String cachedValue;
    String decodedKey;
    URL licenseUrl;
    URL companyUrl;
    String[] licenseLines;
    StringBuffer licenseBuffer;
    String fallbackCompanyId;

    private static final String langPath =
        ".." + File.separatorChar + "lang";


    public LicenseManager ()
    {
        clearFields ();
    }


    public LicenseManager (String licensePath)
    {
        clearFields ();

        this.licensePath = licensePath;
    }


    public LicenseManager (String licensePath, String companyId)
    {
        clearFields ();

        this.licensePath = licensePath;
        this.companyId = companyId;
    }


    public LicenseManager (String licensePath, String companyId, String defaultCompanyPath)
    {
        clearFields ();

        this.licensePath = licensePath;
        this.companyId = companyId;
        this.defaultCompanyPath = defaultCompanyPath;
    }


    public LicenseManager (URL licenseUrl, String companyId, URL companyUrl)
    {
        clearFields ();

        this.licenseUrl = licenseUrl;
        this.companyId = companyId;
        this.companyUrl = companyUrl;
    }


    public LicenseManager (String[] licenseLines, String companyId, String fallbackCompanyId)
    {
        clearFields ();

        this.companyId = companyId;
        this.licenseLines = licenseLines;
        this.fallbackCompanyId = fallbackCompanyId;
    }


    public LicenseManager (StringBuffer licenseBuffer, String companyId, String fallbackCompanyId)
    {
        clearFields ();

        this.companyId = companyId;
        this.licenseBuffer = licenseBuffer;
        this.fallbackCompanyId = fallbackCompanyId;
    }


    void clearFields ()
    {
        checkCount = 0;
        status = 0;
        evaluationFlag = 0;
        licensePath = null;
        companyPath = null;
        defaultCompanyPath = null;
        hashedCompanyId = null;
        companyId = null;
        cachedValue = null;
        decodedKey = null;
        expectedHash = null;
        licenseUrl = null;
        companyUrl = null;
        licenseLines = null;
        licenseBuffer = null;
        fallbackCompanyId = null;
    }


    int loadFromUrl(URL url, String productId, ProductDetailsMax details)
    {
        URLConnection con;
        BufferedReader rdr;
        try
        {
            con = url.openConnection ();
            con.connect ();
            rdr = new BufferedReader (new InputStreamReader (con.getInputStream ()));
        }
        catch (IOException e)
        {
            return FILE_NOT_FOUND;
        }
        return parseReader(rdr, productId, details);
    }


    int loadFromFile(String path, String expectedCompanyId, ProductDetailsMax details)
    {
        BufferedReader reader;
        try
        {
            reader = new BufferedReader(new FileReader(path), 512);
        }
        catch (FileNotFoundException e)
        {
            return FILE_NOT_FOUND;
        }
        return parseReader(reader, expectedCompanyId, details);
    }


    // Lines of the form key = "value"; product entries are taken only between the
    // matching product_id and the next product_description. With "<NONE>" the digest
    // of all lines except enc_key is stored in expectedHash.
    int parseReader(BufferedReader reader, String expectedCompanyId, ProductDetailsMax details)
    {
        String line;
        int index;
        int inProduct;
        int keyIndex;
        String[] keys = new String[11];
        keys[0] = "company_name";
        keys[1] = "company_id";
        keys[2] = "company_description";
        keys[3] = "product_id";
        keys[4] = "product_name";
        keys[5] = "product_options";
        keys[6] = "expiration_date";
        keys[7] = "host_id";
        keys[8] = "product_description";
        keys[9] = "enc_key";
        keys[10] = null;
        inProduct = 0;
        int productFound = 0;
        String s3 = null;
        line = null;
        String digestInput = "";
        try
        {
            while ((line = reader.readLine()) != null)
            {
                s3 = line.trim();
                if (s3.length() == 0)
                {
                    continue;
                }
                index = line.indexOf(61);
                if (index == -1)
                {
                    continue;
                }
                s3 = line.substring(0, index).trim();
                keyIndex = 0;
                keyIndex = this.indexOfKey(keys, s3);
                if (keyIndex == -1)
                {
                    continue;
                }
                index = line.indexOf(34);
                s3 = line.substring(index + 1, line.lastIndexOf(34));
                if (keyIndex != 9)
                {
                    digestInput = new StringBuffer().append(digestInput).append(line.trim()).toString();
                }
                if (keyIndex < 3)
                {
                    this.setDetail(details, keyIndex, s3);
                    continue;
                }
                if (keyIndex == 3 && s3.compareTo(expectedCompanyId) == 0)
                {
                    inProduct = 1;
                    productFound = 1;
                }
                if (inProduct != 0)
                {
                    this.setDetail(details, keyIndex, s3);
                }
                if (keyIndex == 8)
                {
                    inProduct = 0;
                }
                if (keyIndex == 9)
                {
                    this.setDetail(details, keyIndex, s3);
                }
            }
        }
        catch (IOException e)
        {
            return FILEREAD_ERROR;
        }
        if (expectedCompanyId.compareTo("<NONE>") == 0)
        {
            this.expectedHash = this.hashString(digestInput);
        }
        if (expectedCompanyId.compareTo("<NONE>") != 0 && productFound == 0 || this.parsedDetails.enckey == null)
        {
            this.status = PRODUCT_NOT_FOUND;
            return this.status;
        }
        return this.status;
    }


    int parseLines(String[] lines, String productId, ProductDetailsMax details)
    {
        String s2;
        int index;
        int inProduct;
        int keyIndex;
        String line;
        String[] keys = new String[11];
        keys[0] = "company_name";
        keys[1] = "company_id";
        keys[2] = "company_description";
        keys[3] = "product_id";
        keys[4] = "product_name";
        keys[5] = "product_options";
        keys[6] = "expiration_date";
        keys[7] = "host_id";
        keys[8] = "product_description";
        keys[9] = "enc_key";
        keys[10] = null;
        inProduct = 0;
        int productFound = 0;
        line = null;
        s2 = null;
        String digestInput = "";
        int lineIndex;
        for (lineIndex = 0; lineIndex < lines.length && (line = lines[lineIndex]) != null; ++lineIndex)
        {
            s2 = line.trim();
            if (s2.length() == 0)
            {
                continue;
            }
            index = line.indexOf(61);
            if (index == -1)
            {
                continue;
            }
            s2 = line.substring(0, index).trim();
            keyIndex = 0;
            keyIndex = this.indexOfKey(keys, s2);
            if (keyIndex == -1)
            {
                continue;
            }
            index = line.indexOf(34);
            s2 = line.substring(index + 1, line.lastIndexOf(34));
            if (keyIndex != 9)
            {
                digestInput = new StringBuffer().append(digestInput).append(line.trim()).toString();
            }
            if (keyIndex < 3)
            {
                this.setDetail(details, keyIndex, s2);
                continue;
            }
            if (keyIndex == 3 && s2.compareTo(productId) == 0)
            {
                inProduct = 1;
                productFound = 1;
            }
            if (inProduct != 0)
            {
                this.setDetail(details, keyIndex, s2);
            }
            if (keyIndex == 8)
            {
                inProduct = 0;
            }
            if (keyIndex == 9)
            {
                this.setDetail(details, keyIndex, s2);
            }
        }
        if (productId.compareTo("<NONE>") == 0)
        {
            this.expectedHash = this.hashString(digestInput);
        }
        if (productId.compareTo("<NONE>") != 0 && productFound == 0 || this.parsedDetails.enckey == null)
        {
            this.status = PRODUCT_NOT_FOUND;
            return this.status;
        }
        return this.status;
    }


    int parseBuffer(StringBuffer buffer, String productId, ProductDetailsMax details)
    {
        String line;
        String line2;
        String digestInput;
        int index;
        int inProduct;
        int keyIndex;
        StringTokenizer tkn;
        String[] keys = new String[11];
        keys[0] = "company_name";
        keys[1] = "company_id";
        keys[2] = "company_description";
        keys[3] = "product_id";
        keys[4] = "product_name";
        keys[5] = "product_options";
        keys[6] = "expiration_date";
        keys[7] = "host_id";
        keys[8] = "product_description";
        keys[9] = "enc_key";
        keys[10] = null;
        inProduct = 0;
        int productFound = 0;
        tkn = new StringTokenizer(new String(buffer), System.getProperty("line.separator"));
        line = null;
        line2 = null;
        digestInput = "";
        while (tkn.hasMoreElements())
        {
            line = (String)tkn.nextElement();
            if (line == null)
            {
                break;
            }
            line2 = line.trim();
            if (line2.length() == 0)
            {
                continue;
            }
            index = line.indexOf(61);
            if (index == -1)
            {
                continue;
            }
            line2 = line.substring(0, index).trim();
            keyIndex = 0;
            keyIndex = this.indexOfKey(keys, line2);
            if (keyIndex == -1)
            {
                continue;
            }
            index = line.indexOf(34);
            line2 = line.substring(index + 1, line.lastIndexOf(34));
            if (keyIndex != 9)
            {
                digestInput = new StringBuffer().append(digestInput).append(line.trim()).toString();
            }
            if (keyIndex < 3)
            {
                this.setDetail(details, keyIndex, line2);
                continue;
            }
            if (keyIndex == 3 && line2.compareTo(productId) == 0)
            {
                inProduct = 1;
                productFound = 1;
            }
            if (inProduct != 0)
            {
                this.setDetail(details, keyIndex, line2);
            }
            if (keyIndex == 8)
            {
                inProduct = 0;
            }
            if (keyIndex == 9)
            {
                this.setDetail(details, keyIndex, line2);
            }
        }
        if (productId.compareTo("<NONE>") == 0)
        {
            this.expectedHash = this.hashString(digestInput);
        }
        if (productId.compareTo("<NONE>") != 0 && productFound == 0 || this.parsedDetails.enckey == null)
        {
            this.status = PRODUCT_NOT_FOUND;
            return this.status;
        }
        return this.status;
    }


    void setDetail(ProductDetailsMax details, int index, String value)
    {
        switch (index)
        {
            case 0:
                details.companyName = value;
                return;

            case 1:
                details.companyID = value;
                return;

            case 2:
                details.companyDescription = value;
                return;

            case 3:
                details.productID = value;
                return;

            case 4:
                details.productName = value;
                return;

            case 5:
                details.productOptions = value;
                return;

            case 6:
                details.expirationDate = value;
                return;

            case 7:
                details.hostID = value;
                return;

            case 8:
                details.productDescription = value;
                return;

            case 9:
                details.enckey = value;
                return;

            default:
                return;
        }
    }


    int indexOfKey(String[] keys, String key)
    {
        int i = 0;
        do {
            if (keys[i] == null) {
                return -1;
            } else if (keys[i].compareTo(key) == 0)
                return i;
            i++;
        }
        while (true);
    }


    String hashString(String input)
    {
        char[] tmp;
        byte[] byteArr;
        int length;
        byte[] digest;
        String hex;

        MD5 md5 = new MD5 ();
        digest = new byte[16];
        length = input.length();
        tmp = input.toCharArray ();
        byteArr = new byte[tmp.length];
        for (int z = 0; z < byteArr.length; z++)
            byteArr[z] = (byte) tmp[z];
        md5.update (byteArr, length);
        md5.md5finalize (digest);
        hex = md5.hex_digest (digest);
        return hex;
    }

    // Dates are month/day/year; "0/0/0" means no expiration.
    boolean isValidDate(String date)
    {
        GregorianCalendar cal;
        int value;
        int[] parts;
        StringTokenizer tkn;
        if (date.compareTo("0/0/0") == 0)
        {
            return true;
        }

        parts = new int[3];
        tkn = new StringTokenizer(date, "/");
        value = 0;
        while (tkn.hasMoreTokens ())
        {
            parts[value++] = Integer.parseInt(tkn.nextToken());
        }
        if (parts[2] < 1990 || parts[2] > 9999) {
            return false;
        }
        if (parts[0] < 1 || parts[0] > 12)
        {
            return false;
        }
        switch (parts[0])
        {
            case 2:
                cal = new GregorianCalendar();
                value = cal.isLeapYear(parts[2]) ? 29 : 28;
                break;

            case 4:
            case 6:
            case 9:
            case 11:
                value = 30;
                break;
            default:
                value = 31;
                break;
        }
        if (parts[1] < 1 || parts[1] > value) {
            return false;
        }
        return true;
    }

    int daysUntil(String date)
    {
        int days;
        int parts[];
        StringTokenizer tkn;
        Calendar cal;
        long now;
        long target;
        long diff;

        if (date.compareTo("0/0/0") == 0)
            return 9999;

        parts = new int[3];
        tkn = new StringTokenizer(date, "/");
        days = 0;
        int i = 0;
        while (tkn.hasMoreTokens ())
        {
            parts[i++] = Integer.parseInt(tkn.nextToken());
        }
        cal = new GregorianCalendar ();
        now = cal.getTime ().getTime ();
        cal.set(parts[2], parts[0] - 1, parts[1] + 1, 0, 0, 0);
        target = cal.getTime ().getTime ();
        diff = target - now;
        days = 0;
        if (diff > 0L)
        {
            days = (int) (diff / 86400000L) + 1;
        }
        return days;
    }

    // Swaps each pair of adjacent characters; strings of odd length are returned unchanged.
    String swapCharPairs(String text)
    {
        String result;
        int length = text.length();
        result = text;
        if (length % 2 == 0)
        {
            char[] swapped = text.toCharArray();
            char[] original = text.toCharArray();
            for (int i = 0; i < length; i+=2)
            {
                swapped[i] = original[i+1];
                swapped[i+1] = original[i];
            }
            result = new String(swapped);
        }
        return result;
    }


    void resolveCompanyIdFromUrl(URL url, String id)
    {
        this.status = 0;
        if (this.isEvaluationKey(this.companyId))
        {
            this.companyId = this.stripSuffix(this.companyId.toCharArray());
            this.evaluationFlag = 1;
            return;
        }
        this.evaluationFlag = 0;
        if (id.compareTo("") != 0
            && id.compareTo("NONE") != 0)
        {
            this.companyId = id;
        }
        else
        {
            this.companyId = this.readCompanyId(this.companyUrl);
            if (this.companyId == null)
            {
                return;
            }
        }
    }


    void resolveCompanyIdFromFile(String path, String id)
    {
        this.status = 0;
        if (this.isEvaluationKey(this.companyId))
        {
            this.companyId = this.stripSuffix(this.companyId.toCharArray());
            this.evaluationFlag = 1;
            return;
        }
        this.evaluationFlag = 0;
        if (path.compareTo("") == 0)
        {
            this.licensePath = new StringBuffer().append(langPath).append(File.separatorChar).append("license.dat").toString();
        }
        else
        {
            this.licensePath = path;
        }
        if (id.compareTo("") == 0)
        {
            this.companyPath = new StringBuffer().append(langPath).append(File.separatorChar).append("company.dat").toString();
            this.companyId = this.readCompanyId(this.companyPath);
            if (this.companyId == null)
            {
                this.status = FILE_NOT_FOUND;
            }
        }
        else
        {
            if (id.compareTo("NONE") == 0)
            {
                this.companyPath = this.defaultCompanyPath;
                this.companyId = this.readCompanyId(this.companyPath);
                if (this.companyId == null)
                {
                    return;
                }
            }
            else this.companyId = id;
        }
    }


    void resolveCompanyIdFromLines(String[] lines, String id)
    {
        this.status = 0;
        this.companyId = this.fallbackCompanyId;
        if (this.isEvaluationKey(this.companyId))
        {
            this.companyId = this.stripSuffix(this.companyId.toCharArray());
            this.evaluationFlag = 1;
            return;
        }
        this.evaluationFlag = 0;
        this.companyId = id;
    }


    void resolveCompanyIdFromBuffer(StringBuffer buffer, String id)
    {
        this.status = 0;
        this.companyId = this.fallbackCompanyId;
        if (this.isEvaluationKey(this.companyId))
        {
            this.companyId = this.stripSuffix(this.companyId.toCharArray());
            this.evaluationFlag = 1;
            return;
        }
        this.evaluationFlag = 0;
        this.companyId = id;
    }


    public String readCompanyId(URL url)
    {
        URLConnection con;
        BufferedReader rdr;
        try
        {
            con = url.openConnection ();
            con.connect ();
            rdr = new BufferedReader (new InputStreamReader (con.getInputStream ()));
        }
        catch (IOException e)
        {
            return null;
        }
        return this.readCompanyId(rdr);
    }

    public String readCompanyId(String path)
    {
        BufferedReader reader;
        try
        {
            reader = new BufferedReader(new FileReader(path), 513);
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        return this.readCompanyId(reader);
    }


    public String readCompanyId(BufferedReader reader)
    {
        String cid = null;
        try
        {
            cid = reader.readLine();
            if (cid == null) {
                return null;
            }
            cid = cid.trim();
            return cid;
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
    }


    // Turns each pair of hex digits into one int; the result ends with a 0 entry.
    int[] parseHexPairs(char[] chars)
    {
        int pairCount;
        int pairIndex = 0;
        int charIndex = 0;
        char[] chunk = new char[3];
        int[] values = null;
        pairCount = chars.length / 2;
        values = new int[pairCount + 1];
        for (pairIndex = 0; pairIndex < pairCount; pairIndex += 1)
        {
            int start = pairIndex * 2;
            int end = start+1;
            int pos = 0;
            for (charIndex = start; charIndex < end + 1; charIndex += 1)
                chunk[pos++] = chars[charIndex];
            chunk[pos] = '\0';
            values[pairIndex] = this.parseHexChunk(chunk);
        }
        values[pairIndex] = 0;
        return values;
    }

    int parseHexChunk(char[] chunk)
    {
        int length;
        int count = 0;
        int[] digits = new int[5];
        int value = 0;
        while (count < 4 && (chunk[count] != 0))
        {
            if (chunk[count] > 41  && chunk[count] < 64)
            {
                digits[count] = chunk[count] & 15;
            }
            else if (chunk[count] >= 97  && chunk[count] <= 102)
            {
                digits[count] = (chunk[count] & 15) + 9;
            }
            else if (chunk[count] >= 65  && chunk[count] <= 70)
            {
                digits[count] = (chunk[count] & 15) + 9;
            }
            else
                break;


            count += 1;
        }
        length = count;
        value = 0;
        int shift = count - 1;
        for (int i = 0; i < length; ++i)
        {
            value |= digits[i] << (shift << 2);
            --shift;
        }
        return value;
    }

    // XORs each value with 0x45 up to the terminating 0.
    String decodeXor(int[] values)
    {
        String result;
        int i = values[0];
        char[] chars = new char[255];
        int pos = 0;
        while (i != 0)
        {
            chars[pos++] = (char) (i ^ 69);
            i = values[pos]; }
        result = new String(chars).trim();

        return result;
    }


    public String enableInternalAccess(String id)
    {
        this.companyId =
            new StringBuffer()
                .append("897A")
                .append(id)
                .append("D6E5")
                .toString();
        return this.companyId;
    }

    String stripSuffix(char[] chars)
    {
        String result;
        char[] buffer = null;
        int pos = 0;
        int length = chars.length - 8;
        buffer = new char[length+1];
        for (int i = 0; i < length; i += 1)
        {
            buffer[pos++] = chars[i];
        }
        buffer[length] = '\u0000';
        result = new String(buffer);
        return result;
    }


    // Keys built by enableInternalAccess start with "897A" and end with "D6E5".
    boolean isEvaluationKey(String key)
    {
        String prefix = key.substring(0, 4);
        String suffix = key.substring(key.length () - 4);

        if (prefix.compareTo("897A") == 0
            && suffix.compareTo("D6E5") == 0)
        {
            return true;
        }
        return false;
    }

    public int getProductInfo(String productID, ProductDetails pd)
    {
        int result;
        int index;
        int separator;
        int length;
        if (this.licensePath != null)
        {
            this.resolveCompanyIdFromFile (this.licensePath, this.companyId);
        }
        else if (this.licenseUrl != null)
        {
            this.resolveCompanyIdFromUrl (this.licenseUrl, this.companyId);
        }
        else if ((this.licenseLines != null) &&
                 (this.fallbackCompanyId != null ))
        {
            this.resolveCompanyIdFromLines(this.licenseLines, this.fallbackCompanyId);
        }
        else if ((this.licenseBuffer != null) &&
                 (this.fallbackCompanyId != null ))
        {
            this.resolveCompanyIdFromBuffer(this.licenseBuffer, this.fallbackCompanyId);
        }
        else {
            return -1;
        }
        if (this.status != 0)
        {
            return this.status;
        }
        if (this.evaluationFlag == 1)
        {
            return 100;
        }
        result = FILE_NOT_FOUND;
        if (this.licensePath != null)
        {
            // licensePath may hold several paths separated by ';'
            index = 0;
            separator = 0;
            while (index < this.licensePath.length() && (index < 260)) {
                if ((separator = this.licensePath.indexOf(59, index)) != -1)
                    length = separator + 1 - index;
                else length = this.licensePath.length() - index + 1;

                if (length > 259) break;
                this.currentPath = this.licensePath.substring(index, index + length - 1);
                result = this.checkLicenseFile(this.currentPath, this.companyId, productID, pd);
                index += length;
                if (result != FILE_NOT_FOUND)
                {
                    return result;
                }
            }
            return result;
        }
        else if (this.licenseUrl != null)
        {
            result = this.checkLicenseUrl(this.licenseUrl, this.companyId, productID, pd);
            return result;
        }
        else if (this.licenseLines != null)
        {
            result = this.checkLicenseLines(this.licenseLines, this.companyId, productID, pd);
            return result;
        }
        else if (this.licenseBuffer != null)
        {
            result = this.checkLicenseBuffer(this.licenseBuffer, this.companyId, productID, pd);
        }
        else return LMERROR;
        return result;
    }


    int checkLicenseUrl(URL url, String expectedCompanyId, String productID, ProductDetails pd)
    {
        String expiration;
        int result;
        int status = 0;
        this.parsedDetails = new ProductDetailsMax();
        result = this.loadFromUrl(url, "<NONE>", this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        this.decodedKey = this.parsedDetails.enckey;
        this.decodedKey = this.swapCharPairs(this.decodedKey);
        if (this.expectedHash.compareTo(this.decodedKey) != 0)
        {
            return DATA_INTEGRITY_ERROR;
        }
        int[] values = this.parseHexPairs(this.parsedDetails.companyID.toCharArray());
        this.hashedCompanyId = this.decodeXor(values);
        if (this.parsedDetails.companyName.compareTo("EVALKIT") != 0)
        {
            if (this.hashedCompanyId.compareTo(expectedCompanyId) != 0)
            {
                return COMPANY_ID_ERROR;
            }
        }
        result = this.loadFromUrl(url, productID, this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        this.copyDetails(this.parsedDetails, pd);
        status = this.checkHost(this.parsedDetails.hostID);
        if (status != 0)
        {
            return status;
        }
        pd.validhost = true;
        expiration = this.parsedDetails.expirationDate;
        if (this.isValidDate(expiration))
        {
            pd.daysleft = this.daysUntil(expiration);
        }
        return status;
    }


    int checkLicenseFile(String path, String expectedCompanyId, String productID, ProductDetails pd)
    {
        String expiration;
        int result;
        int status = 0;
        this.parsedDetails = new ProductDetailsMax();
        result = this.loadFromFile(path, "<NONE>", this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        this.decodedKey = this.parsedDetails.enckey;
        this.decodedKey = this.swapCharPairs(this.decodedKey);
        if (this.expectedHash.compareTo(this.decodedKey) != 0)
        {
            return DATA_INTEGRITY_ERROR;
        }
        int[] values = this.parseHexPairs(this.parsedDetails.companyID.toCharArray());
        this.hashedCompanyId = this.decodeXor(values);
        if (this.parsedDetails.companyName.compareTo("EVALKIT") != 0)
        {
            if (expectedCompanyId == null || this.hashedCompanyId.compareTo(expectedCompanyId) != 0)
            {
                return COMPANY_ID_ERROR;
            }
        }
        result = this.loadFromFile(path, productID, this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        this.copyDetails(this.parsedDetails, pd);
        status = this.checkHost(this.parsedDetails.hostID);
        if (status != 0)
        {
            return status;
        }
        pd.validhost = true;
        expiration = this.parsedDetails.expirationDate;
        if (this.isValidDate(expiration))
        {
            pd.daysleft = this.daysUntil(expiration);
        }
        return status;
    }


    int checkLicenseLines(String[] lines, String expectedCompanyId, String productID, ProductDetails pd)
    {
        String expiration;
        int result;
        int status = 0;
        this.parsedDetails = new ProductDetailsMax();
        result = this.parseLines(lines, "<NONE>", this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        this.decodedKey = this.parsedDetails.enckey;
        this.decodedKey = this.swapCharPairs(this.decodedKey);
        if (this.expectedHash.compareTo(this.decodedKey) != 0)
        {
            return DATA_INTEGRITY_ERROR;
        }
        int[] values = this.parseHexPairs(this.parsedDetails.companyID.toCharArray());
        this.hashedCompanyId = this.decodeXor(values);
        if (this.parsedDetails.companyName.compareTo("EVALKIT") != 0)
        {
            if (this.hashedCompanyId.compareTo(expectedCompanyId) != 0)
            {
                return COMPANY_ID_ERROR;
            }
        }
        result = this.parseLines(lines, productID, this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        copyDetails(this.parsedDetails, pd);
        status = this.checkHost(this.parsedDetails.hostID);
        if (status != 0)
        {
            return status;
        }
        pd.validhost = true;
        expiration = this.parsedDetails.expirationDate;
        if (this.isValidDate(expiration))
        {
            pd.daysleft = this.daysUntil(expiration);
        }
        return status;
    }


    int checkLicenseBuffer(StringBuffer buffer, String expectedCompanyId, String productID, ProductDetails pd)
    {
        String expiration;
        int result;
        int status = 0;
        this.parsedDetails = new ProductDetailsMax();
        result = this.parseBuffer(buffer, "<NONE>", this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        this.decodedKey = this.parsedDetails.enckey;
        this.decodedKey = this.swapCharPairs(this.decodedKey);
        if (this.expectedHash.compareTo(this.decodedKey) != 0)
        {
            return DATA_INTEGRITY_ERROR;
        }
        int[] values = this.parseHexPairs(this.parsedDetails.companyID.toCharArray());
        this.hashedCompanyId = this.decodeXor(values);
        if (this.parsedDetails.companyName.compareTo("EVALKIT") != 0)
        {
            if (this.hashedCompanyId.compareTo(expectedCompanyId) != 0)
            {
                return COMPANY_ID_ERROR;
            }
        }
        result = this.parseBuffer(buffer, productID, this.parsedDetails);
        if (result != 0)
        {
            return result;
        }
        this.copyDetails(this.parsedDetails, pd);
        status = this.checkHost(this.parsedDetails.hostID);
        if (status != 0)
        {
            return status;
        }
        pd.validhost = true;
        expiration = this.parsedDetails.expirationDate;
        if (this.isValidDate(expiration))
        {
            pd.daysleft = this.daysUntil(expiration);
        }
        return status;
    }


    void copyDetails(ProductDetailsMax details, ProductDetails pd)
    {
        pd.productID = details.productID;
        pd.productName = details.productName;
        pd.productOptions = details.productOptions;
        pd.daysleft = 0;
        pd.validhost = false;
    }


    int checkHost(String hid)
    {
        return 0;
    }

    public static String getLicenseManagerVersion()
    {
        return "1.4.4";
    }

    public String getCompanyName()
    {
        if (this.parsedDetails != null)
        {
            return this.parsedDetails.companyName;
        }
        return null;
    }


    public String getProductID()
    {
        if (this.parsedDetails != null)
        {
            return this.parsedDetails.productID;
        }
        return null;
    }


    public String getExpirationDate()
    {
        if (this.parsedDetails != null)
        {
            return this.parsedDetails.expirationDate;
        }
        return null;
    }
}
