package com.hx.campus;

import android.view.LayoutInflater;
import android.view.View;

import com.hx.zsdndx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void inflates() {
		View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.meeting_list_item, null);
		assertNotNull(v.findViewById(R.id.txt_title));
	}
}
