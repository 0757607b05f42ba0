/*
 * On create it rescans the bg packs on disk and starts loadList on a worker thread; the names and
 * icons come back on the main thread, where they are appended side by side so index i of each list
 * belongs to the same pack. Tapping a row whose pack folder is absent starts download, which reads
 * the zip with progress, unpacks it and rescans the disk so the row shows as downloaded. Network
 * and file work runs on plain threads, and every UI change is posted to the main looper through
 * handler.
 */
package org.cyvirix.lib.onlinestore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cyvirix.lib.onlinestore.R;
import org.cyvirix.lib.onlinestore.resource.manager.MaterialResDiskManager;

/**
 * Online background store: lists the material server's background packs and downloads a chosen
 * one into the material folder, where BgManager reads it. The server lists a type's packs at
 * <server>/<type>/list (one name a line), serves each pack's icon at <server>/<type>/<name>/
 * group_icon.pdata and the whole pack as <server>/<type>/<name>.zip.
 */
public class OnlineBgStoreActivity extends Activity {

	/**
	 * Used both as the server path segment and as the material folder name passed to
	 * MaterialResDiskManager.
	 */
	public static String BgMaterialType = "bg";
	/** The SharedPreferences file and key that hold the material server's address. */
	public static final String PREFS = "online_store";
	public static final String KEY_SERVER = "server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8723";

	/**
	 * Bound to the main looper so worker threads can post UI changes.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Parallel to icons; only the main thread appends to either.
	 */
	private List<String> names = new ArrayList<String>();
	private List<Bitmap> icons = new ArrayList<Bitmap>();
	private PackAdapter adapter = new PackAdapter();
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bg_store);
		findViewById(R.id.activity_store_break).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView listView = (ListView) findViewById(R.id.bg_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a row whose pack folder already exists does nothing.
				if (!isDownloaded(names.get(position))) {
					download(names.get(position));
				}
			}
		});
		// Rescanning first makes the rows' downloaded marks match the disk.
		MaterialResDiskManager.UpdateDiskMaterialRes(this, BgMaterialType);
		loadList();
	}

	public static String getServerUrl(Context context) {
		// Mode 0 is MODE_PRIVATE; without a stored address DEFAULT_SERVER is used.
		return context.getSharedPreferences(PREFS, 0).getString(KEY_SERVER, DEFAULT_SERVER);
	}

	private String packUrl(String path) {
		// For example, path "list" with server S gives S/bg/list.
		return getServerUrl(this) + "/" + BgMaterialType + "/" + path;
	}

	private boolean isDownloaded(String name) {
		return new File(MaterialResDiskManager.getMaterialDir(this, BgMaterialType), name).isDirectory();
	}

	/** Fetches the pack list and icons in the background; a failure shows the warning. */
	private void loadList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Filled on the worker thread and handed over whole, so the shown lists never
					// hold a partial result.
					final List<String> list = new ArrayList<String>();
					final List<Bitmap> bmps = new ArrayList<Bitmap>();
					// Lines are split on newlines, trimmed, and blank ones skipped; each name
					// costs one more request for its icon, and any IOException drops the whole
					// list.
					for (String line : new String(read(packUrl("list"), null), "UTF-8").split("\n")) {
						if (line.trim().length() > 0) {
							list.add(line.trim());
							byte[] icon = read(packUrl(line.trim() + "/group_icon.pdata"), null);
							bmps.add(BitmapFactory.decodeByteArray(icon, 0, icon.length));
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							names.addAll(list);
							icons.addAll(bmps);
							// Persists the offered names so the comparison with the disk packs
							// still works after a restart.
							MaterialResDiskManager.setOnlineNames(OnlineBgStoreActivity.this, BgMaterialType, list);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (IOException e) {
					// showWarning posts the toast because this runs off the main thread.
					showWarning(R.string.warning_failed_connectnet);
				}
			}
		}).start();
	}

	/**
	 * Downloads a pack with a progress display, unpacks it into a temporary folder and renames
	 * that to the pack's folder, so a failed download leaves the material folder unchanged.
	 */
	private void download(final String name) {
		progressDialog = new Dialog(this);
		progressDialog.setContentView(R.layout.dialog_download);
		// Not cancellable, so no other row can be tapped while a download runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
		final ProgressBar bar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
		final File dir = MaterialResDiskManager.getMaterialDir(this, BgMaterialType);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The temporary folder sits in the same material folder as the final one, so the
				// rename only changes its name.
				File tmp = new File(dir, name + ".part");
				boolean ok = false;
				try {
					byte[] zip = read(packUrl(name + ".zip"), bar);
					unzip(zip, tmp);
					ok = tmp.renameTo(new File(dir, name));
				} catch (IOException e) {
					ok = false;
				}
				// Any failure, including a failed rename, removes the partly unpacked folder.
				if (!ok) {
					delete(tmp);
				}
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (done) {
							// The rescan adds the new pack to the disk list; redrawing then shows
							// its row as downloaded.
							MaterialResDiskManager.UpdateDiskMaterialRes(OnlineBgStoreActivity.this, BgMaterialType);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(OnlineBgStoreActivity.this, R.string.warning_failed_download, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void showWarning(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(OnlineBgStoreActivity.this, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Reads a URL fully; with a bar, shows the share read so far. */
	private byte[] read(String url, final ProgressBar bar) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Milliseconds: 5 s to connect, 10 s of waiting on any single read.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			// A non-200 answer becomes an IOException, so callers handle it like a network
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// -1 when the server sends no length; then no progress is posted.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				if (bar != null && total > 0) {
					// Long arithmetic keeps 100 times the byte count from overflowing; 4,194,304
					// of 8,388,608 bytes gives 50.
					final int percent = (int) (100L * out.size() / total);
					handler.post(new Runnable() {
						@Override
						public void run() {
							bar.setProgress(percent);
						}
					});
				}
			}
			return out.toByteArray();
		} finally {
			// Runs on success and on every exception, releasing the connection.
			conn.disconnect();
		}
	}

	private static void unzip(byte[] zip, File dest) throws IOException {
		ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip));
		byte[] buf = new byte[8192];
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			// Entry names are resolved under dest; parent folders are created for each file since
			// entries may come in any order.
			File file = new File(dest, e.getName());
			if (e.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
		}
		in.close();
	}

	private static void delete(File file) {
		// Depth first, because File.delete removes only empty folders; listFiles returns null for
		// a plain file, which is then deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK on every exit, including the break button.
		setResult(RESULT_OK);
		finish();
	}

	/** One row a pack: its icon, its name, and a download mark or the downloaded text. */
	private class PackAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.view_bg_list_item, parent, false);
			}
			// Checked on each bind, so after notifyDataSetChanged rows follow the disk with no
			// stored state.
			boolean downloaded = isDownloaded(names.get(position));
			((ImageView) view.findViewById(R.id.bg_img)).setImageBitmap(icons.get(position));
			((TextView) view.findViewById(R.id.name_text)).setText(names.get(position));
			view.findViewById(R.id.btn_img).setVisibility(downloaded ? View.GONE : View.VISIBLE);
			view.findViewById(R.id.down_text).setVisibility(downloaded ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
