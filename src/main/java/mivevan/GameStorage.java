/*
 * Stores the game's settings and board on the device. Int and boolean values go through one
 * SharedPreferences instance that is created on first use and kept in a static field. The board
 * grid of AnimalViewData is written to and read from a private app file using Java object
 * serialization. When a file operation fails, the stack trace is printed and a long toast is shown
 * rather than the exception being passed on.
 */
package mivevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.welvovia.slideme.utils.AnimalViewData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameStorage {

	public static int readInt(Context mContext,String key,int defaultValue){
		return getPrefs(mContext).getInt(key, defaultValue);
	}
	private static SharedPreferences prefs;
	/**
	 * The first caller's context creates the cached instance, and later calls reuse it whatever
	 * context they pass. Going through the application context keeps the static field from holding
	 * on to an activity.
	 */
	private static SharedPreferences getPrefs(Context mContext){
		if(prefs==null){
			prefs = mContext.getApplicationContext()
			.getSharedPreferences("SlideMe_shared_preferences", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	public static void writeInt(Context mContext,String key,int value){
		// commit() writes to storage synchronously before returning, so a value written here can
		// be read back straight away.
		getPrefs(mContext).edit().putInt(key, value).commit();
	}

	public static void writeBoolean(Context mContext,String key,boolean value){
		getPrefs(mContext).edit().putBoolean(key, value).commit();
	}
	
	public static void saveGameData(Context context,AnimalViewData[][] data){
		try (FileOutputStream fos = context.openFileOutput("SlideMe_Game_Data",Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos)) {
			// The whole two-dimensional array is written as one object. ObjectOutputStream throws
			// if AnimalViewData or anything it references is not serializable, which ends in the
			// toast below.
			os.writeObject(data);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "ERROR STORING DATA, FILE NOT FOUND",Toast.LENGTH_LONG).show();
		}
	}

	public static boolean readBoolean(Context mContext,String key,boolean defaultValue){
		return getPrefs(mContext).getBoolean(key, defaultValue);
	}
	public static AnimalViewData[][] loadGameData(Context context){
		AnimalViewData[][] data = null;
		try (FileInputStream fis = context.openFileInput("SlideMe_Game_Data");
				ObjectInputStream is = new ObjectInputStream(fis)) {
			data = (AnimalViewData[][]) is.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "ERROR RESTORING DATA, FILE NOT FOUND",Toast.LENGTH_LONG).show();
		}
		// This is null when the file is missing or cannot be read or cast, so callers must handle
		// a null board.
		return data;
	}
}
