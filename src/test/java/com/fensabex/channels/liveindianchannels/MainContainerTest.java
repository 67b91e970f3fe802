package com.fensabex.channels.liveindianchannels;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fensabex.channels.liveindianchannels.ui.MainContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainContainerTest {

	@Test
	public void startsWithAllChannelsAndTheCategoryMenu() throws Exception {
		MainContainer main = (MainContainer) App.launch();
		assertEquals("All Channels", main.getSupportActionBar().getTitle());
		assertEquals(12, ((ListView) main.findViewById(R.id.sliding_menu_list)).getAdapter().getCount());
	}
}
