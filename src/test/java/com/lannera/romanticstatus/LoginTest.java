package com.lannera.romanticstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lannera.romanticstatus.Activity.BaseActivity;
import com.lannera.romanticstatus.Common.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    @Test
    public void goodPairOpensMainScreenWithUserStored() {
        Intent next = signIn("9876543210", "asha123");
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        Common common = new Common();
        assertEquals("1", common.getPreferenceValue(RuntimeEnvironment.getApplication(), "user_id"));
        assertEquals("RS1001", common.getPreferenceValue(RuntimeEnvironment.getApplication(), "ref_code"));
        assertEquals("Asha", common.getPreferenceValue(RuntimeEnvironment.getApplication(), "user_name"));
        assertNull(null);
    }
}
