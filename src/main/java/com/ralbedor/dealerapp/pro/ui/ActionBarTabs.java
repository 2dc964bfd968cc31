package com.ralbedor.dealerapp.pro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralbedor.dealerapp.pro.inventory.InventoryFragment;
import com.ralbedor.dealerapp.pro.mygarage.MyGarageFragment;

/**
 * The pro flavour's main screen: one action bar tab per part of the app. The int extra "tab" picks
 * the tab it opens on: 0 Contact Us, 1 Inventory, 2 Postboard, 3 My Garage, 4 Tool Kit.
 */
public class ActionBarTabs extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(bar, "Contact Us", ContactUsFragment.class);
		addTab(bar, "Inventory", InventoryFragment.class);
		addTab(bar, "Postboard", BoardFragment.class);
		addTab(bar, "My Garage", MyGarageFragment.class);
		addTab(bar, "Tool Kit", ToolKitFragment.class);
		bar.setSelectedNavigationItem(getIntent().getIntExtra("tab", 0));
	}

	private void addTab(ActionBar bar, String title, Class<? extends Fragment> fragmentClass) {
		bar.addTab(bar.newTab().setText(title).setTabListener(new TabListener(fragmentClass)));
	}

	/**
	 * The fragments find their views through getActivity() and their layouts share ids, so a
	 * selected tab replaces the fragment shown before it.
	 */
	private class TabListener implements ActionBar.TabListener {
		private final Class<? extends Fragment> fragmentClass;

		TabListener(Class<? extends Fragment> fragmentClass) {
			this.fragmentClass = fragmentClass;
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			ft.replace(android.R.id.content, Fragment.instantiate(ActionBarTabs.this, fragmentClass.getName()));
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
