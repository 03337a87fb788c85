/*
 * Builds a ProductLicenseValidator against an empty temporary directory and checks that it reports
 * the licence as invalid, with no licensed languages and an error message.
 */
package com.taltarix.licenseManager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class ProductLicenseValidatorTest {

    @Test
    void refusesALicenceDirectoryWithoutLicenceFiles() throws Exception {
        File dir = Files.createTempDirectory("license").toFile();
        // Both URLs resolve inside the new directory, where no such files exist.
        URL company = new URL(dir.toURI().toURL(), "company.dat");
        URL license = new URL(dir.toURI().toURL(), "license.dat");

        ProductLicenseValidator validator =
            new ProductLicenseValidator(null, "30", null, company, license, true, true);

        assertFalse(validator.isLicenseValid());
        assertNull(validator.getLanguagesLicensed());
        assertTrue(validator.getErrorMessage().startsWith("ERROR: "), validator.getErrorMessage());
        assertTrue(validator.getErrorMessage().contains("does not have a valid license"));
    }
}
