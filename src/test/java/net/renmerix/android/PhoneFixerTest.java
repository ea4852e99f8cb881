/*
 * Runs PhoneFixer.phoneFixer over tables of inputs. Each accepted writing must come out in the 09
 * form, and each refused one must give null.
 */
package net.renmerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PhoneFixerTest {

    @Test
    public void acceptsEveryWritingOfAMobileNumberInOneForm() {
        for (String phone : new String[]{"09123456789", "9123456789", "+989123456789", "00989123456789",
                "989123456789", "۰۹۱۲۳۴۵۶۷۸۹", "٠٩١٢٣٤٥٦٧٨٩", "+۹۸۹۱۲۳۴۵۶۷۸۹"})
            assertEquals(phone, "09123456789", PhoneFixer.phoneFixer(phone));
        // 98 that is the start of the number itself, not the country code
        assertEquals("09891234567", PhoneFixer.phoneFixer("9891234567"));
    }

    @Test
    public void refusesWhatIsNotAMobileNumber() {
        // Spaces, a letter, ten or twelve digits, a landline and a +0 prefix all fail the full
        // match.
        for (String phone : new String[]{null, "", "0912345678", "091234567890", "02112345678", "+18123456789",
                "0912345678a", "0912 345 6789", "+0989123456789"})
            assertNull(phone, PhoneFixer.phoneFixer(phone));
    }
}
