package com.bravalix.voicechangerkids;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the entries under the recordings folder on external storage; a tap opens a folder or plays
 * a file, and a long press offers delete or share.
 */
public class NavAct extends ListActivity {
	
	/**
	 * The top folder of the browser: populateList adds a "../" row only for other folders, so the
	 * user cannot climb above this one.
	 */
	private String rootPath;
	File[] files=null;
	ArrayAdapter<String> adapter=null;
	private List<String> displayNames=null;
	/**
	 * Kept index-aligned with displayNames, the adapter's list: entry n of each describes the same
	 * row, so both must always change together.
	 */
	private List<String> filePaths=null;
	private boolean isFreeVersion=false;
    AdView adView=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_navigator);
	    
	 // Read the free-version flag from the starting intent.
	    Intent givenIntent=getIntent();
	    String key=this.getPackageName();
	    // The extra key is prefixed with the package name; the sender must use the same
	    // "<package>.isFreeVersion" key, or the flag stays false.
	    isFreeVersion=givenIntent.getBooleanExtra(key+".isFreeVersion", false);
	    
	 // Get the full pathname where all the recorded wav files are stored.
	    String storageDirectory=Environment.getExternalStorageDirectory().getPath();
	    rootPath=storageDirectory+"/VoiceChanger";
	    populateList(rootPath);
	    
	 // Register context menu
	    registerForContextMenu(getListView());
	    
	    // Create AdMob adview at the bottom of activity for free version
	    if(isFreeVersion){
	    	adView=new AdView(this);
	        adView.setAdUnitId(getResources().getString(R.string.id_adMob_banner2));
	        adView.setAdSize(AdSize.BANNER);
	        adView.setAdListener(new NavAdListener(this));
	 		adView.loadAd(new AdRequest.Builder().build());
	    }
	}
	
	// Create context menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		if (view.getId() == getListView().getId()){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_list,menu);
			}
		}
		
	// Context menu handler
	@Override
	public boolean onContextItemSelected(MenuItem item){
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// info.position indexes filePaths, which holds only while filePaths and the adapter rows
		// stay aligned.
		File file=new File(filePaths.get(info.position));
		boolean returnValue=false;
		switch (item.getItemId()) {
			case R.id.delete:
				Toast toast=Toast.makeText(this, R.string.delete_done, Toast.LENGTH_SHORT);
	    		toast.show();
	    		// Removing the same position from the adapter and from filePaths keeps the two
	    		// lists aligned for later clicks.
	    		adapter.remove(adapter.getItem(info.position));
	    		filePaths.remove(info.position);
	    		file.delete();
	    		returnValue=true;
	    	break;
	    	
	    	case R.id.share:
	    		Intent i=new Intent(Intent.ACTION_SEND);
	    		i.setType("audio/wav");
	    		// The stream extra carries the file as a file:// Uri.
	    		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	    		startActivity(Intent.createChooser(i, getString(R.string.menu_share)));
	    		returnValue=true;
	    	break;
	    	
	    	default:
	    		returnValue=super.onContextItemSelected(item);
	    	break;
	    }
		return returnValue;
	}
	
	// List the readable, non-hidden entries of a directory
	private void populateList(String folderPath){
		displayNames=new ArrayList<String>();
		filePaths=new ArrayList<String>();
		File currentDir=new File(folderPath);
		files=currentDir.listFiles();
		// Only subfolders get a "../" row pointing at the parent.
		if(!folderPath.equals(rootPath)){
			displayNames.add("../");
			filePaths.add(currentDir.getParent());
		}
		// listFiles gives null for a folder that doesn't exist yet, which lists no entries.
		for(int i=0; files!=null && i<files.length; i++){
			File fileItem=files[i];
			if(!fileItem.isHidden() && fileItem.canRead()){
				// The path and the shown name are added in the same pass, so both lists grow
				// together; folders get a trailing "/" only in the shown name.
				filePaths.add(fileItem.getPath());
				if(fileItem.isDirectory())
					displayNames.add(fileItem.getName()+"/");
				else
					displayNames.add(fileItem.getName());
			}
		}
		// A new adapter is built on every navigation and replaces the previous listing.
		adapter=new ArrayAdapter<String>(this, R.layout.row, displayNames);
		setListAdapter(adapter);
	}
	
	// Open a folder or play a file on list item click.
	@Override
	protected void onListItemClick(ListView listview, View view, int position, long id) {
		File file=new File(filePaths.get(position));
		if(file.isDirectory()){
			// Entries, including the "../" row, can be unreadable folders; those show a dialog
			// instead of opening.
			if(file.canRead())
				populateList(filePaths.get(position));
			else{
				new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle("[" + file.getName() + "] folder can't be read!")
					.setPositiveButton("OK",null).show();
			}
		}else{
			// Play back the file with the default audio player
			Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "audio/*");
            startActivity(intent);
		}
	}
}
