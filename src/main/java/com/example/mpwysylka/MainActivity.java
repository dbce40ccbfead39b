/*
 * Runs a shipping workflow on a barcode scanner. A scanned employee label starts a session and
 * loads open shipments from a SQL database over JDBC into a pick list. Scanned ZP labels then add
 * order rows to a details list shown through CustomAdapter, and the Send button stores a shipment
 * header and its rows through stored procedures. The chosen shipment and recipient ids and two
 * scan-blocking flags are shared by the scan receiver, the dialogs and the database methods. Scans
 * and list actions restart a one-hour idle timer that wipes the screen back to employee entry. The
 * menu opens settings or starts a self-update that installs only a download signed like this app
 * and carrying a higher version code.
 */
package com.example.mpwysylka;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.TimeZone;

public class MainActivity extends FragmentActivity {
	private static final boolean ShowLog = false; 							//Czy pokazywać logi
	private final static boolean genSnd = true; 							//Czy generować komunikaty dźwiękowe
	private static final String TAG = "MPS"; 								//tag do logcat
	public static final int RESULT_SETTINGS = 1; 							//id z settings Activity
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms. startTimerRunnables passes this delay to postDelayed for
	 * TimerForNrPracDel.
	 */
	private static final int delayTime = 1000 * 60 * 60; 					//1 h timeout do skasowania numeru pracownika
	/**
	 * The claim and release actions and these extras are broadcast to the scanner service.
	 * ACTION_BARCODE_DATA is both the action the scanner is told to send data with and the filter
	 * barcodeDataReceiver is registered for.
	 */
	private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
	private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
	private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
	private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
	private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";
	private static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";

	private String macAddress; 											// local device MAC address
	private Context ctx;
	private SharedPreferences prefs; 									// polaczenie z preferencjami
	private EditText etNrPracownika; 									// numer pracownika wpisuje sie do tego pola pola okreslaj acego pracownika
	private DownloadManager downloadManager;
	private Long downloadReference;
	private BroadcastReceiver receiver = null;
	private TextView textView;
	private TextView lblNrPracownika; 									// etykieta info przy polu numeru pracownika
	private TextView btmTView; 											// etykieta info na dole
	/**
	 * Holds the last checkPRC result; a value above 0 means the scan was a valid employee label.
	 */
	private int testNr = 0; 											// zmienna pomocnicza
	private Handler mHandler = new Handler();
	/**
	 * Last scanned string, taken from the "data" extra of the barcode intent.
	 */
	private String data; 												// zmienna pomocnicza
	/**
	 * "-1" means no recipient is fixed yet. getZPData then skips its recipient filter and takes
	 * the recipient from the first label it accepts.
	 */
	private String idOdbiorcy = "-1";
	private String NazwaOdbiorcy = "";
	/**
	 * "-1" marks the new-shipment entry, which makes SaveSending create a header first. An empty
	 * string means nothing is chosen, as set by removeAllLists.
	 */
	private String idWysylki = "";
	private String NazwaWysylki = "";
	/**
	 * blockScanZp is true while an existing shipment is open for editing: ZP scans are ignored and
	 * Send asks msg09. blockAllScan is true while a send confirmation is open, and the receiver
	 * then ignores every scan.
	 */
	private boolean blockScanZp = false;
	private boolean blockAllScan = false;
	private Button BtnSend;
	private Button BtnCancel;
	/**
	 * Four parallel lists filled by getListOpenedWysylka; one index refers to the same shipment in
	 * each, and chooseWysylka reads all four at the clicked position.
	 */
	private ArrayList<String> lista = new ArrayList<String>();
	private ArrayList<String> listaoid = new ArrayList<String>();
	private ArrayList<String> listaoidodb = new ArrayList<String>();
	private ArrayList<String> listaNzwOdb = new ArrayList<String>();

	public static ListView artlistView;
	/**
	 * Rows shown in the list view. SaveSending and cntDatails read the rows through
	 * CustomAdapter.detArrayList.
	 */
	private ArrayList<Details> listaDetali = new ArrayList<Details>();
	public static CustomAdapter detailsAdapter;
	/**
	 * A single tone generator on the alarm stream at volume 50, used by generateSound and released
	 * in onDestroy.
	 */
	private ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 50);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean ret = false;

		// Settings opens the settings activity for result RESULT_SETTINGS. Update reads the
		// download URL from preferences, falling back to the default string resource.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:
			Intent i = new Intent(this, UstawieniaSterownikaActivity.class);
			i.putExtra("menuID", id);
			startActivityForResult(i, RESULT_SETTINGS);
			ret = true;
			break;
		case R.id.action_update_app:
			doUpdateAPK(prefs.getString(getString(R.string.prefKeyftpupdatedir),
					getString(R.string.prefKeyftpupdatedir_def_val)));
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	private String getMACAdrr() {
		// The returned address becomes part of the user string that SaveSending sends with each
		// stored procedure call.
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		return wInfo.getMacAddress();
	}

	private void setStrictMode() {
		// Database and network calls in this activity run on the main thread, so the thread policy
		// permits everything.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
	}

	private void initUI_LView() {
		// ---- Kontrolka select listview
		ListView itemsListView = findViewById(R.id.listView1);
		// The list stays hidden until a shipment list or a details list is shown.
		itemsListView.setVisibility(View.GONE);
	}

	private void initUI_NrPracownika() {
		// --Pole numer pracownika---
		etNrPracownika = findViewById(R.id.etNrPracownika);
		etNrPracownika.setText("");
		lblNrPracownika = findViewById(R.id.tvNrPracownika);
	}

	/**
	 * Does nothing when cntDatails returns 0 or less. Otherwise it posts a runnable to the main
	 * handler that opens a connection, creates the header when idWysylki is "-1", and then stores
	 * each row. On full success it resets to shipment selection for the same employee; otherwise
	 * it plays the error sound.
	 */
	private void SaveSending() {
		Log.d(TAG, "oidWysyłki " + idWysylki);
		Log.d(TAG, "oidOdbiorcy " + idOdbiorcy);
		int cnt = cntDatails();
		if (cnt > 0) {
			// cntDatails returns 9999 when a row is flagged doReplace. In that case the fixed
			// string "1900-01-01" is sent instead of the current UTC time. For example, rows with
			// val "3" and "2" give 5 and a flag of 0.
			final int onlyReplaceFlag = cnt == 9999 ? 1 : 0;
			Runnable runSaveSending = new Runnable() {
				@Override
				public void run() {
					try {
						String dta = "1900-01-01";
						if (onlyReplaceFlag == 0) {
							Calendar cal = new GregorianCalendar();
							cal.setTimeZone(TimeZone.getTimeZone("UTC"));
							// Calendar.MONTH is zero-based, hence the +1. The fields are not
							// zero-padded, so hour 9 and minute 5 appear as "9:5".
							dta = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
									+ cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":"
									+ cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + "."
									+ cal.get(Calendar.MILLISECOND);
						}

						// Starts true, so a null connection ends in the error sound below.
						boolean qErr = true;
						ConnectionClass connectionClass = new ConnectionClass();
						Connection con;
						con = connectionClass.CONN(); // wywołanie rawidła połączenia

						if (con != null) {
							try {
								String user = macAddress + " PR:" + etNrPracownika.getText();
								if (idWysylki.equals("-1")) {
									// insert nowa wysylka
									String query = "EXEC dbo.addNewSendH ?,?,?,?";
									Log.d("SaveSending", query);
									try {
										PreparedStatement st = con.prepareStatement(query);
										st.setString(1, dta);
										st.setString(2, idOdbiorcy);
										st.setString(3, user);
										st.setString(4, etNrPracownika.getText().toString());
										st.execute();
										st.close();
										qErr = false;
									} catch (Exception ex) {
										Log.e(TAG, "SaveSending_1", ex);
									}
								} else
									qErr = false;
								// A row is sent when its val parses to more than 0 or its
								// doReplace flag is set; an unparsable val counts as 0. A failing
								// row sets qErr but the loop goes on with the remaining rows.
								if (qErr == false) {
									// insert szczegóły
									for (int i = 0; i < CustomAdapter.detArrayList.size(); i++) {
										int val;
										try {
											val = Integer.parseInt(CustomAdapter.detArrayList.get(i).val);
										} catch (Exception ex) {
											val = 0;
										}
										boolean doIt = val > 0 ? true : false;
										if (CustomAdapter.detArrayList.get(i).doReplace == true)
											doIt = true;
										if (doIt) {
											String query = "EXEC dbo.setSendingItem ?,?,?,?,?,?";
											Log.d("SaveSending", query);
											try {
												PreparedStatement st = con.prepareStatement(query);
												st.setString(1, dta);
												st.setString(2, idWysylki);
												st.setString(3, CustomAdapter.detArrayList.get(i).oidzp);
												st.setInt(4, val);
												st.setString(5, etNrPracownika.getText().toString());
												st.setString(6, user);
												st.execute();
												st.close();
											} catch (Exception ex) {
												Log.e(TAG, "SaveSending_" + i, ex);
												qErr = true;
											}
										}
									}
									// The success tone plays only if the header and every sent row
									// went through without an exception.
									if (qErr == false)
										generateSound(ToneGenerator.TONE_CDMA_CALLDROP_LITE, 1000, R.string.msgOkDataSend); // komunikat dźwiękowy zapisano
								}
								con.close();
								// On an error the rows stay on screen, so they can be sent again.
								if (qErr == false) {
									// The employee number is kept, so the next shipment can start
									// without scanning the employee label again.
									setText("nrPR:" + etNrPracownika.getText().toString());
									ListView itemsListView = findViewById(R.id.listView1);
									itemsListView.setVisibility(View.GONE);
									removeAllLists();
									showHideBtns(View.GONE);
									btmTView.setText(R.string.msg04);
									// As after a new employee code, ZP scanning is unblocked and the
									// open shipments are offered again, so later labels go to a
									// chosen shipment.
									blockScanZp = false;
									getListOpenedWysylka();
									WysylkaShowList();
								}
							} catch (SQLException e) {
								Log.e(TAG, "SaveSending_2", e);
							}
						}
						// Also true when the connection was null or the header insert failed, in
						// which case no rows were tried.
						if (qErr) // error
							generateSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500, R.string.msgErrDataSend); // komunikat dźwiękowy błąd zapisu
					} catch (Exception ex) {
					}
				}

			};
			// Runs on the main thread ahead of other pending messages, after the dialog click that
			// called SaveSending returns.
			mHandler.postAtFrontOfQueue(runSaveSending);
		}
	}

	/**
	 * Sums the parsed val of every row; unparsable values count as 0. A doReplace row sets the
	 * running total to 9999, and later rows add to it. For example, values 3 then a replace row
	 * give 9999.
	 */
	private int cntDatails() {
		int _cnt = 0;
		int _val;
		for (int i = 0; i < CustomAdapter.detArrayList.size(); i++) {
			_val = 0;
			try {
				_val = Integer.parseInt(CustomAdapter.detArrayList.get(i).val);
			} catch (Exception ex) {
			}
			if (CustomAdapter.detArrayList.get(i).doReplace == true)
				_cnt = 9999;
			else
				_cnt += _val;
		}
		return _cnt;
	}

	private void initUI_BtnSend() {
		// --Przycisk Wyślij---
		BtnSend = findViewById(R.id.button);
		BtnSend.setText(R.string.btnSend);
		BtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scanning stays blocked while the dialog is open. The dialog's message id tells
				// DialogYesNo what "Yes" does: msg09 is used when editing an existing shipment,
				// msg11 for a new shipment, and msg10 for a chosen open shipment.
				if (blockScanZp) {
					// Scanning is blocked while the confirm dialog is open. Either button clears the
					// block again, and "Yes" saves through SaveSending.
					blockAllScan = true;
					DialogYesNo(R.string.msg09, "\n" + NazwaWysylki);
				} else {
					// With 0 or less there is nothing to send, so only the error sound plays and
					// no dialog opens.
					int ildt = cntDatails();
					if (ildt > 0) {
						blockAllScan = true;
						if (idWysylki.equals("-1")) {
							DialogYesNo(R.string.msg11, "\nDla " + ildt + " szt.");
						} else {
							DialogYesNo(R.string.msg10, "\n" + NazwaWysylki + "\nDla " + ildt + " szt.");
						}
					} else {
						generateSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500, R.string.msgErrNoValidDetails2); // komunikat dźwiękowy brak detali
					}
				}
			}
		});
		// --Przycisk Anuluj---
		BtnCancel = findViewById(R.id.button2);
		BtnCancel.setText(R.string.btnCancel);
		BtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming falls to the default branch of DialogYesNo, which clears the whole
				// session at once.
				DialogYesNo(R.string.msg08, "");
			}
		});
		// The buttons stay hidden until DetailsShowList or a failed label lookup shows them.
		showHideBtns(View.GONE);
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it. idT selects the Yes
	 * action: msg09, msg10 and msg11 save, end_app finishes the activity, and any other id (msg08
	 * from Cancel) runs the reset. No only clears blockAllScan.
	 */
	public void DialogYesNo(final int idT, String txt) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
		builder.setCancelable(false).setMessage(getString(idT) + txt).setTitle(R.string.app_name).setIcon(R.drawable.ic_launcher)
				.setPositiveButton((R.string.btnTAK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						switch (idT) {
						case R.string.msg09:
						case R.string.msg10:
						case R.string.msg11:
							blockAllScan = false;
							SaveSending();
							break;
						case R.string.end_app:
							finish();
							break;
						default:
							showHideBtns(View.GONE);
							try {
								// Runs the reset right away; the reset also removes its own
								// pending delayed copy.
								mHandler.postAtFrontOfQueue(TimerForNrPracDel);
							} catch (Exception ex) {
							}
							break;
						}
					}
				}).setNegativeButton(R.string.btnNIE, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						blockAllScan = false;
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show(); // show the dialog
	}

	@Override
	public void onBackPressed() {
		// Leaving the app needs a Yes in the confirmation dialog.
		DialogYesNo(R.string.end_app, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Set before any database call, since those run on the main thread.
		setStrictMode();
		Global.urlToMini = "";
		blockScanZp = false;
		blockAllScan = false;
		// Resets the lists and the shipment and recipient ids before any scan arrives.
		removeAllLists();
		Global.elementtofocus = -1;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		macAddress = getMACAdrr();

		setContentView(R.layout.activity_main);

		// ---- Kontrolka info o błędach
		textView = findViewById(R.id.textView);
		// Tapping the status text opens an existing shipment for editing. The one-argument call
		// loads only open shipments without the new-shipment entry, and WysylkaShowList(1) then
		// routes the choice to chooseWysylka(position, 1), which loads the stored rows.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListOpenedWysylka(1) > 0) {
					blockScanZp = true;
					listaDetali.removeAll(listaDetali);
					setText("nrPR:" + etNrPracownika.getText().toString());
					WysylkaShowList(1);
				}
			}
		});
		// ---- Kontrolka info na dole
		btmTView = findViewById(R.id.textView2);
		initUI_NrPracownika();
		initUI_BtnSend();
		initUI_LView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending idle reset so it cannot run on a destroyed activity.
		mHandler.removeCallbacks(TimerForNrPracDel);
		toneG.release();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered before the scanner is claimed, so data intents sent after the
		// claim are caught.
		registerReceiver(barcodeDataReceiver, new IntentFilter(ACTION_BARCODE_DATA));
		claimScanner();
		// The database login is read here, so values saved on the settings screen apply on return.
		ConnectionClass.url = prefs.getString(getString(R.string.prefKeyftphost), getString(R.string.prefKeyftphost_def_val));
		ConnectionClass.user = prefs.getString(getString(R.string.prefKeyftpuser), getString(R.string.prefKeyftpuser_def_val));
		ConnectionClass.password = prefs.getString(getString(R.string.prefKeyftppwd), getString(R.string.prefKeyftppwd_def_val));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume, so the scanner is released while the activity is not in front.
		unregisterReceiver(barcodeDataReceiver);
		releaseScanner();
	}

	// The broadcast receiver that gets the barcode data from the Barcode service
	private BroadcastReceiver barcodeDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_BARCODE_DATA.equals(intent.getAction())) {
				if (intent.getIntExtra("version", 0) >= 1) {
					// the following actions are for SDK versions 1 and greater
					data = intent.getStringExtra("data");
					byte[] dataBytes = intent.getByteArrayExtra("dataBytes");
					if (dataBytes != null && dataBytes.length > 0) {
						if (blockAllScan == false) {
							testNr = checkPRC(data);
							if (testNr > 0) { // czy dobry nr pracownika
								// wklej nr pracownika
								removeAllLists();
								etNrPracownika.setText(testNr + "");
								setText("nrPR:" + testNr + ", ");
								blockScanZp = false;

								showHideBtns(View.GONE);
								vNrPracownika(View.GONE);
								getListOpenedWysylka();
								WysylkaShowList();
							}
							// After a valid employee label the field is already filled, so that
							// scan goes on; any scan before an employee is set gets the error
							// sound and leaves the timer alone.
							if (etNrPracownika.getText().toString().equals("")) {
								generateSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500, R.string.msgErrEmplBarCode); // komunikat dźwiękowy zly numer
								return;
							} else {
								try {
									if (blockScanZp == false) {
										if (data.startsWith("ZP;")) {
											showHideBtns(View.GONE);
											if (checkZP(data) == false) {
												generateSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500, R.string.msgErrNoValidZpOID); // komunikat dźwiękowy zła etykieta
											}
											// Returning skips the timer restart here; getZPData
											// restarts it itself when the label passes the format
											// checks.
											return;
										}
									}
								} catch (Exception ex) {
								}
							}
						}
					}
				}
				// Reached by employee labels, other codes while an employee is set, and ignored
				// intents alike, so each of these pushes the idle reset an hour ahead.
				startTimerRunnables();
			}
		}
	};

	private void claimScanner() {
		// Asks the scanner to deliver scans as broadcast intents with ACTION_BARCODE_DATA, using
		// the DEFAULT profile on the imager.
		Bundle properties = new Bundle();
		properties.putBoolean("DPR_DATA_INTENT", true);
		properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
		sendBroadcast(new Intent(ACTION_CLAIM_SCANNER)
				.putExtra(EXTRA_SCANNER,"dcs.scanner.imager" )
				.putExtra(EXTRA_PROFILE, "DEFAULT")
				.putExtra(EXTRA_PROPERTIES, properties));
	}

	private void releaseScanner() {
		sendBroadcast(new Intent(ACTION_RELEASE_SCANNER));
	}

	private void setText(final String text) {
		// Visibility is changed on the calling thread and only the text change is posted to the UI
		// thread.
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					textView.setText(text);
				}
			});
		}
	}

	private void generateSound(int tone, int duration, int idtext) {
		// Shows the message resource as a long toast and plays the tone for duration milliseconds.
		if (genSnd) {
			Toast.makeText(ctx, idtext,Toast.LENGTH_LONG).show();
			toneG.startTone(tone, duration);
		}
	}

	/**
	 * An employee label has ';'-separated fields: a positive integer, then exactly two characters,
	 * then "GP". For example, "123;AB;GP" gives 123, while "123;ABC;GP" and "0;AB;GP" give 0.
	 * Missing fields throw index exceptions, which are caught and leave the check false. A valid
	 * label also sets the bottom text to msg02.
	 */
	private int checkPRC(String _s) {
		int res = 0;
		int numer = 0;
		boolean warIN = false;
		boolean warGP = false;

		String[] arr = _s.split(";");

		try {
			numer = Integer.parseInt(arr[0]);
		} catch (Exception ex) {
		}
		try {
			warIN = arr[1].length() == 2;
		} catch (Exception ex) {
		}
		try {
			warGP = arr[2].equals("GP");
		} catch (Exception ex) {
		}

		if (numer > 0) {
			if (warGP) {
				if (warIN) {
					res = numer;
					btmTView.setText(R.string.msg02);
				}
			}
		}
		return res;
	}

	/**
	 * A ZP label needs "ZP", two fields longer than 30 characters, and four more non-empty fields.
	 * A ninth field longer than 30 characters replaces field 1 as the order id looked up. split
	 * drops trailing empty strings, so empty trailing fields count as missing. The result reports
	 * only the format; a failed lookup in getZPData sounds its own error.
	 */
	private boolean checkZP(String _s) {
		boolean war1 = false;
		boolean war2 = false;
		boolean war3 = false;
		boolean war4 = false;
		boolean war5 = false;
		boolean war6 = false;
		boolean war7 = false;
		boolean res = false;
		String[] arr = _s.split(";");
		try {
			war1 = arr[0].equals("ZP");
		} catch (Exception ex) {
		}
		try {
			war2 = arr[1].length() > 30;
		} catch (Exception ex) {
		}
		try {
			war3 = arr[2].length() > 30;
		} catch (Exception ex) {
		}
		try {
			war4 = arr[3].length() > 0;
		} catch (Exception ex) {
		}
		try {
			war5 = arr[4].length() > 0;
		} catch (Exception ex) {
		}
		try {
			war6 = arr[5].length() > 0;
		} catch (Exception ex) {
		}
		try {
			war7 = arr[6].length() > 0;
		} catch (Exception ex) {
		}
		try {
			if (arr[7].length() > 30) {
				arr[1] = arr[7];
			}
		} catch (Exception ex) {
		}

		res = (war1 && war2 && war3 && war4 && war5 & war6 & war7) ? true : false;
		if (res == true) {
			if (getZPData(arr[1]) > 0) {
				DetailsShowList();
			}
		}
		return res;
	}

	private void updateAPK(String loadfrom) {
		// Deletes earlier downloads whose names start with "MPWysylka" from the app's download
		// folder, so the new file keeps the fixed name.
		try {
			for (File f : getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles()) {
				if (f.getName().startsWith("MPWysylka"))
					f.getAbsoluteFile().delete();
			}
		} catch (Exception ex) {
			Log.e(TAG, "UpdateAPP", ex);
		}
		try {
			// Get filename
			String filename = getText(R.string.updateAppFileName).toString().trim();

			Uri Download_Uri = Uri.parse(loadfrom);// Create request for android download manager
			DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

			// Setting title of request
			request.setTitle(filename);
			// Setting description of request
			request.setDescription(getText(R.string.updateAppDescription));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			// Set the local destination for the downloaded file to a path within the application's external files directory
			request.setDestinationInExternalFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS, filename);

			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			downloadReference = downloadManager.enqueue(request);
		} catch (Exception ex) {
			// On failure the completion receiver is unregistered so no listener waits for a
			// download that never started.
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
			Log.e(TAG, "updateAPK", ex);
		}
	}

	/**
	 * Registers the completion receiver before updateAPK enqueues the download, so the completion
	 * broadcast is not missed. On success the receiver inspects the downloaded archive and starts
	 * the installer only if isSameSigner and checkForUpdate both pass, then finishes the activity.
	 * Every other outcome shows the updateAppNoApp toast.
	 */
	private void doUpdateAPK(final String fromurl) {
		if (receiver != null)
			unregisterReceiver(receiver);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
						long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(downloadId);
						Cursor c = downloadManager.query(query);
						int status = 0;
						// With an empty cursor the status stays 0, which is not STATUS_SUCCESSFUL,
						// so the toast is shown.
						if (c.moveToFirst()) { // to check for error conditions
							status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
						}
						c.close();
						if (status == DownloadManager.STATUS_SUCCESSFUL) {
							String fullpth = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/"
									+ getText(R.string.updateAppFileName).toString().trim();
							// Location of my file
							final PackageInfo info = getPackageManager().getPackageArchiveInfo(fullpth, PackageManager.GET_SIGNATURES);
							if (isSameSigner(info) && checkForUpdate(info.versionCode)) {
								Intent ainstall = new Intent(Intent.ACTION_VIEW);
								ainstall.setDataAndType(Uri.fromFile(new File(fullpth)),
										"application/vnd.android.package-archive");
								ainstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ainstall.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(ainstall);
								unregisterReceiver(receiver);
								if (receiver != null) {
									receiver = null;
								}
								finish();
							} else {
								Toast.makeText(ctx, R.string.updateAppNoApp, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(ctx, R.string.updateAppNoApp, Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception ex) {
					Log.e(TAG, "doUpdateAPK", ex);
				}
			}
		};
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		updateAPK(fromurl);
	}

	/**
	 * Returns false for a null archive, missing signatures or a different package name. The
	 * installed and archive signatures are compared as sets, so their order does not matter. An
	 * empty installed set also returns false.
	 */
	private boolean isSameSigner(PackageInfo archive) {
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName))
			return false;
		try {
			Signature[] own = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return own != null && own.length > 0 && new HashSet<Signature>(Arrays.asList(own))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "isSameSigner", e);
			return false;
		}
	}

	/**
	 * Returns true only when the installed version code is strictly lower. For example, installed
	 * 12 with archive 12 gives false, and archive 13 gives true. A failed lookup leaves false.
	 */
	private boolean checkForUpdate(int newver) {

		boolean res = false;
		int curVersionCode = 0;
		try {
			curVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			res = curVersionCode < newver;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Puts the screen back to employee entry: it clears the employee number, lists, ids and both
	 * block flags, then shows the employee field again. It runs an hour after the last restart or
	 * at once after Cancel is confirmed. removeCallbacks(this) drops the delayed copy when it was
	 * run directly.
	 */
	final private Runnable TimerForNrPracDel = new Runnable() {
		@Override
		public void run() {
			etNrPracownika.setText("");
			vNrPracownika(View.VISIBLE);
			showHideBtns(View.GONE);
			data = "";
			textView.setText(R.string.testHint);
			textView.setVisibility(View.GONE);
			textView.setTextColor(Color.BLACK);
			btmTView.setText(R.string.msg01);
			ListView itemsListView = findViewById(R.id.listView1);
			itemsListView.setVisibility(View.GONE);
			removeAllLists();
			blockScanZp = false;
			blockAllScan = false;
			Global.elementtofocus = -1;
			mHandler.removeCallbacks(this);
		}
	};

	/**
	 * Removing before posting keeps at most one pending reset, always due an hour after the latest
	 * call.
	 */
	private void startTimerRunnables() {
		try {
			mHandler.removeCallbacks(TimerForNrPracDel);
		} catch (Exception ex) {
		}

		try {
			mHandler.postDelayed(TimerForNrPracDel, delayTime);
		} catch (Exception ex) {
		}
	}

	private void vNrPracownika(int aVis) {
		etNrPracownika.setVisibility(aVis);
		lblNrPracownika.setVisibility(aVis);
	}

	/**
	 * Calls removeAllLists first, so any chosen shipment and its rows are dropped. Each open
	 * shipment adds one entry at the same index in all four lists, ordered by Rok and NumerO.
	 * Returns the number of shipments read, without the new-shipment entry. A null connection
	 * gives 0.
	 */
	private int getListOpenedWysylka(int... args) {
		int res = 0;
		String localtag = "lista";
		removeAllLists();
		Statement st;
		ResultSet rs;
		String query = "";
		Log.i(localtag, "jest in 1");
		ConnectionClass connectionClass = new ConnectionClass();
		Connection con;
		con = connectionClass.CONN(); // wywołanie rawidła połączenia
		if (con != null) {
			try {
				query = "SELECT v01_BZR_98049._OID, Rok, NumerO, Oidodbiorcy, dbo.isEmptyStr(V01_BZR_98028.NazwaSkrocona,V01_BZR_98028.Nazwa) Nazwa from v01_BZR_98049 LEFT JOIN v01_bzr_98028 ON v01_bzr_98028._OID =Oidodbiorcy where "
						+ " V01_BZR_98049.Zakonczona=0 order by V01_BZR_98049.Rok, V01_BZR_98049.NumerO asc";
				Log.i(localtag, query);
				st = con.createStatement();
				rs = st.executeQuery(query);
				boolean rc = true, doIt;
				boolean isLast = false;
				if (rs != null) {
					doIt = true;
					// isLast is checked before next, so the loop stops after the last row. A
					// failure inside one row is logged and the loop tries the next.
					while (doIt) {
						try {
							isLast = rs.isLast();
							doIt = (isLast) ? false : true;
							rc = rs.next();
							if (rc) {
								res++;
								lista.add(rs.getString("NumerO") + "/" + rs.getString("Rok") + " " + rs.getString("Nazwa"));
								listaoid.add(rs.getString("_OID"));
								listaoidodb.add(rs.getString("Oidodbiorcy"));
								listaNzwOdb.add(rs.getString("Nazwa"));
								Log.i(localtag, "ZW nr " + rs.getString("NumerO") + "/" + rs.getString("Rok"));
							} else
								doIt = false;
						} catch (Exception ex) {
							Log.e(localtag, "1", ex);
						}
					}
					rs.close();
					st.cancel();
				}
			} catch (SQLException e) {
				Log.e(TAG, localtag, e);
			} finally {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
		// Called with an argument, as for editing, no new-shipment entry is added, so a result of
		// 0 means there is nothing to edit.
		if (args.length == 0) {
			// We'll also add a row for a new shipment
			lista.add(getString(R.string.newWysylka));
			listaoid.add("-1");
			listaoidodb.add("-1");
			listaNzwOdb.add("");
			Log.i(localtag, "getListOpenedWysylka " + getString(R.string.newWysylka));
		}
		return res;
	}

	/**
	 * Copies the entry at args[0] from the four parallel lists into the current shipment and
	 * recipient fields. With one argument the screen waits for ZP labels. With two it loads the
	 * stored rows for editing. getListDetailsToEdit returns -1 and sounds its own error when no
	 * row is kept, so only 0 (no connection or a query failure) reaches the error below.
	 */
	private void chooseWysylka(int... args) {
		startTimerRunnables();
		idWysylki = listaoid.get(args[0]);
		NazwaWysylki = lista.get(args[0]);
		idOdbiorcy = listaoidodb.get(args[0]);
		NazwaOdbiorcy = listaNzwOdb.get(args[0]);
		Log.i("lista", NazwaWysylki + ", idWysylki=" + idWysylki + ", idOdbiorcy=" + idOdbiorcy + ", " + NazwaOdbiorcy);
		if (args.length == 1) {
			setText("nrPR:" + etNrPracownika.getText().toString() + "," + NazwaWysylki);
			btmTView.setText(R.string.msg04);
		} else {
			int cntdtl = getListDetailsToEdit();
			if (cntdtl > 0) {
				setText("nrPR:" + etNrPracownika.getText().toString() + "," + NazwaWysylki);
				DetailsShowList();
			}
			if (cntdtl == 0) {
				generateSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500, R.string.msgErrNoValidDetails); // komunikat dźwiękowy wysylka nie istnieje powiadom administratora
			}
		}
		startTimerRunnables();
	}

	/**
	 * With more than one entry it shows a clickable list. Otherwise it picks index 0 directly. In
	 * normal mode the list always ends with the new-shipment entry, so with no open shipments the
	 * new shipment is chosen without asking. Passing any argument routes the choice to the editing
	 * path.
	 */
	private void WysylkaShowList(final int... args) {
		try {
			Log.d("lista", "WysylkaShowList 1" + args.length + "," + listaoid.size());
			if (listaoid.size() > 1) {
				final ListView listView = findViewById(R.id.listView1);
				listView.setTextFilterEnabled(true);
				ListAdapter myListMAdapter = new ArrayAdapter<String>(this, R.layout.list_row,
						lista);
				listView.setAdapter(myListMAdapter);
				listView.setClickable(true);
				listView.setFocusable(true);
				listView.setFocusableInTouchMode(true);
				listView.setItemsCanFocus(true);
				listView.setSelector(R.color.blue_focused);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						try {
							startTimerRunnables();
							listView.setVisibility(View.GONE);
							if (args.length == 0)
								chooseWysylka(position);
							else
								chooseWysylka(position, 1);
						} catch (Exception ex) {
						}
					}
				});
				listView.setVisibility(View.VISIBLE);
				btmTView.setText(R.string.msg06);
				startTimerRunnables();
			} else {
				if (args.length == 0) {
					Log.e("lista", "WysylkaShowList 2" + args.length);
					chooseWysylka(0);
				} else {
					chooseWysylka(0, 1);
				}
			}
		} catch (Exception ex) {
			Log.e("lista", "", ex);
		}
	}

	/**
	 * Loads the rows of the current shipment. Each row's limit is maxToSend plus its own stored
	 * count, so its current quantity counts toward the limit; for example, maxToSend 4 with 6
	 * stored gives 10. Rows with a limit of 0 or less are skipped. Returns the number of rows
	 * read, or -1 when none is kept.
	 */
	private int getListDetailsToEdit() {
		startTimerRunnables();
		int cntdtl = 0;
		int res = 0;
		String localtag = "lista";
		listaDetali.removeAll(listaDetali);
		Statement st;
		ResultSet rs;
		String qry = "";
		ConnectionClass connectionClass = new ConnectionClass();
		Connection con;
		con = connectionClass.CONN(); // wywołanie rawidła połączenia
		if (con != null) {
			try {
				qry = "SELECT V01_BZR_98008._OID IOID, V01_BZR_98008.Oidzlecenia OIDZP, V01_BZR_98008.IloscSztuk,"
						+ "V01_BZR_98008.Uwagi ,V01_BZR_98008.waga, ";
				qry += "V01_BZR_98003.Numerrysunku+' ,'+Isnull(Ltrim(Str(V01_bzr_98002.NumerZlecenia)),'') Numerrysunku, "
						+ "V01_BZR_98003._OID oidart, ";
				qry += "isnull(dbo.ftosesArtMadeDT(V01_BZR_98002._OID,'1900-01-01'),0)- isnull((select sum(V01_BZR_98008.IloscSztuk) FROM V01_BZR_98008 ";
				qry += "LEFT JOIN V01_BZR_98049 ON V01_BZR_98049._OID=V01_BZR_98008.oidwysylki ";
				qry += "WHERE V01_BZR_98008.Oidzlecenia=V01_BZR_98002._OID and V01_BZR_98049.Zakonczona=1),0) maxToSend ";
				qry += "FROM dbo.V01_BZR_98008 ";
				qry += "LEFT JOIN V01_BZR_98002 ON V01_BZR_98008.Oidzlecenia=V01_BZR_98002._OID ";
				qry += "LEFT JOIN V01_BZR_98003 on V01_BZR_98003._OID=V01_BZR_98002.oidArtykulu ";
				qry += "WHERE V01_BZR_98008.oidWysylki='" + idWysylki + "' ";
				qry += "AND IsNull(Rok,-1) > -1 ";
				qry += "order by V01_BZR_98008.dodano asc ";

				Log.d(localtag, qry);
				st = con.createStatement();
				rs = st.executeQuery(qry);
				startTimerRunnables();
				boolean rc = true;
				boolean isLast = false;
				int max = 0;
				if (rs != null) {
					boolean doIt = true;
					while (doIt) {
						try {
							isLast = rs.isLast();
							doIt = (isLast) ? false : true;
							rc = rs.next();
							if (rc) {
								res++;
								int ilosc = rs.getInt("iloscsztuk");
								max = rs.getInt("maxToSend") + ilosc;
								if (max > 0) {
									cntdtl++;
									final Details detail = new Details(rs.getString("NumerRysunku"), rs.getString("oidart"), "", rs.getString("IOID"), max, ilosc, true);
									listaDetali.add(detail);
								}
							} else
								doIt = false;
						} catch (Exception ex) {
							Log.e(localtag, "1", ex);
						}
					}
					rs.close();
					st.cancel();
					// When nothing is kept, the buttons stay visible only if earlier rows exist.
					if (cntdtl == 0) {
						res = -1;
						if (listaDetali.size() <= 0)
							btmTView.setText(R.string.msg04);
						else
							showHideBtns(View.VISIBLE);
						generateSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500, R.string.msgErrNoValidDetails3); // komunikat dźwiękowy zła etykieta
					}
				}
			} catch (SQLException e) {
				Log.e(TAG, localtag, e);
			} finally {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
		return res;
	}

	/**
	 * Looks up one order by oid and, when a recipient is already fixed, only orders of that
	 * recipient. The first row is accepted if maxToSend is above 0; the first accepted label fixes
	 * the recipient. A row already in the list is not added again but still counts as accepted.
	 * Returns 1 on acceptance, -1 with an error sound when nothing fits, or 0 with no connection.
	 */
	private int getZPData(String oid) {
		startTimerRunnables();
		int cntdtl = 0;
		int res = 0;
		final String localtag = "lista";
		PreparedStatement st;
		ResultSet rs;
		String query = "";
		String queryOdb = "";
		if (listaDetali.size() == 0) // obsługa wyrównania listy do zaznaczonego elementu w liście na podstawie zmiennej globalnej z id zaznaczonego elementu
			Global.elementtofocus = 0;
		else
			Global.elementtofocus = listaDetali.size();

		ConnectionClass connectionClass = new ConnectionClass();
		Connection con;
		con = connectionClass.CONN(); // wywołanie rawidła połączenia
		if (con != null) {
			try {
				if (idOdbiorcy.equals("-1") == false) // sprawdzamy tylko zlecenia tego samego odbiorcy co wysyłka
					queryOdb = " AND V01_BZR_98019.Oidkontr=?";
				query = "SELECT dbo.isEmptyStr(V01_BZR_98028.NazwaSkrocona,V01_BZR_98028.Nazwa) NazwaOdb,V01_BZR_98019.Oidkontr, V01_BZR_98003.Numerrysunku+' ,'+Isnull(Ltrim(Str(V01_bzr_98002.NumerZlecenia)),'') Numerrysunku, "
						+ "isnull(dbo.ftosesArtMadeDT(V01_BZR_98002._OID,'1900-01-01'),0)- isnull((select sum(V01_BZR_98008.IloscSztuk) FROM V01_BZR_98008 "
						+ "LEFT JOIN V01_BZR_98049 ON V01_BZR_98049._OID=V01_BZR_98008.oidwysylki "
						+ "WHERE V01_BZR_98008.Oidzlecenia=V01_BZR_98002._OID and V01_BZR_98049.Zakonczona=1),0) maxToSend, "
						+ "V01_BZR_98002.oidArtykulu "
						+ "FROM dbo.V01_BZR_98002 "
						+ "LEFT JOIN V01_BZR_98003 on V01_BZR_98003._OID=V01_BZR_98002.oidArtykulu "
						+ "LEFT JOIN V01_BZR_98019 on V01_BZR_98019._OID=V01_BZR_98002.Idzamowienia "
						+ "LEFT JOIN V01_BZR_98028 on V01_BZR_98028._OID=V01_BZR_98019.Oidkontr "
						+ "WHERE dbo.V01_BZR_98002._OID =? " + "AND dbo.V01_BZR_98002.Oidmaster=''" + queryOdb;
				Log.i(localtag, "--");
				Log.i(localtag, query);
				Log.i(localtag, "--");

				st = con.prepareStatement(query);
				st.setString(1, oid);
				// The second parameter exists only when the recipient filter was appended, so it
				// is bound only then.
				if (queryOdb.length() > 0)
					st.setString(2, idOdbiorcy);
				rs = st.executeQuery();
				startTimerRunnables();
				boolean rc = true;
				int max = 0;
				if (rs != null) {
					rc = rs.next();
					if (rc) // tylko 1 detal
					{
						max = rs.getInt("maxToSend");
						if (max > 0) {
							res++;
							if (idOdbiorcy.equals("-1")) {
								idOdbiorcy = rs.getString("Oidkontr");
								NazwaOdbiorcy = rs.getString("NazwaOdb");
								setText("nrPR:" + etNrPracownika.getText().toString() + "," + NazwaWysylki + ","
										+ NazwaOdbiorcy);
							}
							cntdtl++;
							if (isDetInList(rs.getString("oidArtykulu"), oid) == 0) {
								final Details detail = new Details(rs.getString("Numerrysunku"), rs.getString("oidArtykulu"), "", oid, max, 0, false);
								listaDetali.add(detail);
							}
						}
					}
					rs.close();
					st.cancel();
					// Earlier rows stay sendable, so the buttons are shown again when rows already
					// exist.
					if (cntdtl == 0) {
						res = -1;
						if (listaDetali.size() <= 0)
							btmTView.setText(R.string.msg04);
						else
							showHideBtns(View.VISIBLE);
						generateSound(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500, R.string.msgErrNoValidDetails3); // komunikat dźwiękowy zła etykieta
					}
				}
			} catch (SQLException e) {
				Log.e(TAG, localtag, e);
			} finally {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
		return res;
	}

	/**
	 * Builds a new CustomAdapter over listaDetali on each call and stores it and the list view in
	 * the static fields. Nothing is shown for an empty list.
	 */
	private void DetailsShowList() {
		try {
			if (listaDetali.size() > 0) {
				Log.d("lista", "listaDetali=" + listaDetali.size());
				artlistView = findViewById(R.id.listView1);
				detailsAdapter = new CustomAdapter(this, listaDetali);
				artlistView.setAdapter(detailsAdapter);
				artlistView.setClickable(true);
				artlistView.setFocusable(true);
				artlistView.setFocusableInTouchMode(true);
				artlistView.setItemsCanFocus(true);
				artlistView.setSelector(R.color.blue_focused);
				artlistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				artlistView.setVisibility(View.VISIBLE);
				showHideBtns(View.VISIBLE);
				btmTView.setText(R.string.msg07);
				startTimerRunnables();
			}
		} catch (Exception ex) {
			Log.e("lista", "", ex);
		}
	}

	/**
	 * The list fills the space below view idBelow and above view idAbove.
	 */
	private void setListViewLParam(int idAbove, int idBelow) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ABOVE, idAbove);
		params.addRule(RelativeLayout.BELOW, idBelow);
		ListView itemsListView = findViewById(R.id.listView1);
		itemsListView.setLayoutParams(params);
	}

	/**
	 * While editing (blockScanZp), textView3 stays hidden and the list reaches down to the Send
	 * button whatever the visibility. Otherwise textView3 follows the visibility, and the list
	 * ends above it when shown.
	 */
	private void showHideBtns(int visibility) {
		BtnSend.setVisibility(visibility);
		BtnCancel.setVisibility(visibility);
		findViewById(R.id.textView3).setVisibility(visibility);
		if (blockScanZp == true) { // gdy potrzeba ograniczyc widoczność przyciskow
			findViewById(R.id.textView3).setVisibility(View.GONE);
			setListViewLParam(R.id.button, R.id.textView);
		} else {
			findViewById(R.id.textView3).setVisibility(visibility);
			if (visibility == View.VISIBLE)
				setListViewLParam(R.id.textView3, R.id.textView);
		}
	}

	/**
	 * Returns 1 when a row matches both the article oid and the order oid, else 0.
	 */
	private byte isDetInList(String oid, String oidzp) {
		boolean res = false;
		for (Details obj : listaDetali) {
			if (obj.oid.equals(oid) && obj.oidzp.equals(oidzp)) {
				res = true;
				break;
			}
		}
		return (byte) (res == true ? 1 : 0);
	}

	/**
	 * Clears all lists and resets the recipient to "-1" (none fixed) and the shipment to "" (none
	 * chosen). It is called at session start, by getListOpenedWysylka, after a successful send and
	 * by the reset.
	 */
	private void removeAllLists() {
		listaDetali.removeAll(listaDetali);
		listaNzwOdb.removeAll(listaNzwOdb);
		listaoidodb.removeAll(listaoidodb);
		lista.removeAll(lista);
		listaoid.removeAll(listaoid);
		idOdbiorcy = "-1";
		NazwaOdbiorcy = "";
		idWysylki = "";
		NazwaWysylki = "";
	}
}
