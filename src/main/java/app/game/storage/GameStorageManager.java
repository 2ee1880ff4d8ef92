/*
 * Stores game files (hgf) and state files (hgs) under two storage roots resolved per app by
 * resolveDir, and reads games from pack zips, pack folders or bundled assets. Asynchronous state
 * saves go through writeStateFile to one StateWriterThread per path. activeSaveThreads is shared
 * with those threads, and reads, deletes and moves consult it so they see or wait for queued
 * writes. Saves through writeGameFile first rename the old state file to .bak, which
 * readGameFromPath and recoverOrphanFiles can rename back. listGameIds archives finished or stale
 * games. Downloads start in downloadGame and end in onComplete, which installs the pack or retries
 * the next server.
 */
package app.game.storage;

import game.DataStream;


import core.Analytics;
import core.Platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import config.AppState;
import config.GameConfig;
import config.PackTypes;
import config.TestMode;
import config.TypeFlags;

import pack.PackRecord;

import app.catalog.Blob;
import app.catalog.ItemRecord;
import app.catalog.Label;
import app.catalog.Listener;
import app.catalog.PackRef;
import app.catalog.QuizPack;
import app.catalog.RankedItem;
import app.catalog.Reading;
import app.catalog.Shelf;
import app.catalog.Table;

import files.BinaryReader;
import files.ByteWriter;
import files.ZipEntrySource;
import files.DownloadListener;
import files.IoFactory;
import files.Downloader;
import files.ByteSource;
import files.PathUtils;
import files.Servers;
import files.StorageRoot;
import data.LineReader;
import files.ZipReader;

/**
 * Extends BinaryReader for the beginRead, readInt and readBytes calls used by readGameFile and
 * readImageBytes. It is also the DownloadListener that the downloader field reports to.
 */
public class GameStorageManager extends BinaryReader implements DownloadListener {

	/**
	 * State for one pack download. serverIndex is the index of the server used for the current
	 * attempt, and urlSuffix is appended to each server URL on retry.
	 */
	class DownloadRequest {
		String appCode;
		String sourceUrl;
		/**
		 * The path below the server base URL (resource path plus archive name), so a retry only
		 * swaps the base.
		 */
		String urlSuffix;
		String localPath;
		/**
		 * Starts at 0, matching the first attempt downloadGame makes with Servers.getUrl(0);
		 * onComplete increments it once per failure.
		 */
		int serverIndex;
		/**
		 * The pack being fetched; onComplete records its size and then either extracts it or calls
		 * onDownloaded on it.
		 */
		PackRecord packInfo;
		Listener listener;

		DownloadRequest(String name, String url, String suffix, String path, PackRecord pack, Listener callback) {
			appCode = name;
			sourceUrl = url;
			urlSuffix = suffix;
			localPath = path;
			packInfo = pack;
			listener = callback;
		}
	}
	
	/**
	 * Game files (hgf) and pack zips or folders live under gamesRoot; state files (hgs) and their
	 * .bak copies live under gameStatesRoot.
	 */
	private StorageRoot gamesRoot = new StorageRoot("Games");
	private StorageRoot gameStatesRoot = new StorageRoot("GameStates");
	// The writer threads set their own entries to null, so the map is shared between threads.
	private Map activeSaveThreads = Collections.synchronizedMap(new HashMap());
	/**
	 * Used by isStale. A file last modified more than this long ago makes hasFinishedState return
	 * true, so listGameIds archives its game.
	 */
	private static long maxFileAgeMillis = 2678400000L; // 31 days in milliseconds 31*24*60*60*1000
	/**
	 * Passing this makes every transfer started through downloader report back to onProgress and
	 * onComplete.
	 */
	private Downloader downloader = IoFactory.instance.createDownloader(this);
	/**
	 * Buffer reused by the synchronous writes in writeStateFile; writeGameArray replaces it when a
	 * snapshot outgrows it.
	 */
	private byte[] stateBuffer;
	/**
	 * When true, saveGameInternal writes each save synchronously into pendingPackPath under file
	 * number pendingIndex, then increments the index.
	 */
	private boolean deferredWrite;
	private String pendingPackPath;
	private int pendingIndex;
	/**
	 * Lets getPackProgress run its orphan .bak recovery only on its first call per instance.
	 */
	private boolean progressChecked;
	
	
	/**
	 * One thread per state file path. Only the newest snapshot waiting in nextStates is kept;
	 * saves that arrive while a write is running wait for it and replace each other, and only the
	 * last is written.
	 */
	private class StateWriterThread extends Thread {
		String filePath;
		/**
		 * Holds the snapshot taken for the current or last write. It is not cleared after writing,
		 * so readCachedGameFile serves it from memory while the thread is registered.
		 */
		Blob[] pendingStates;
		/**
		 * Newest snapshot waiting to be written, or null when nothing is queued. writeStateFile
		 * sets it, and run and deleteGameFiles clear it, always under this thread's lock.
		 */
		Blob[] nextStates;
		/**
		 * Counts wake-ups since the last snapshot was taken.
		 */
		int idleCount;
		boolean keepBackup;
		/**
		 * Set by the idle timeout in run, by deleteGameFiles and by finishWrites. Once it is set,
		 * run exits, and writeStateFile starts a new thread instead of queueing on this one.
		 */
		boolean aborted;
		FileOutputStream outputStream;
		/**
		 * Kept between passes so repeated writes of similar size reuse one array.
		 */
		byte[] writeBuffer;
		
		/**
		 * The first snapshot goes straight into nextStates, so the first pass of run writes it
		 * without waiting.
		 */
		StateWriterThread(String path, Blob[] states, boolean backup) {
			filePath = path;
			nextStates = states;
			keepBackup = backup;
		}
		
		public void run() {
			GameStorageManager manager = GameStorageManager.this;
			
			for (;;) {
				// wait for new states; give up after several idle waits of 10 seconds
				synchronized (this) {
					while (nextStates == null) {
						try {
							// wait releases the lock, which lets writeStateFile queue a snapshot
							// and notify, or lets deleteGameFiles and finishWrites set aborted.
							wait(10000);
							idleCount++;
							// Every wake-up counts, so the fourth wake-up with nothing queued ends
							// the thread; with no notifies that is about 40 seconds. The entry is
							// set to null rather than removed, and writeStateFile treats null like
							// a missing writer.
							if (idleCount > 3 && nextStates == null) {
								aborted = true;
								activeSaveThreads.put(filePath, null);
								break;
							}
							// An abort set by another thread also ends the wait, even with idle
							// wake-ups left.
							if (aborted)
								break;
						}
						catch (InterruptedException e) {}
					}
					
					// Taking the snapshot and clearing nextStates under the lock means a save
					// arriving during the write is queued for the next pass, not lost. The write
					// holds the lock too, so deleteGameFiles waits for it to end before deleting.
					pendingStates = nextStates;
					nextStates = null;
					// The idle count restarts after each snapshot, so the roughly 40 seconds are
					// counted from the last save.
					idleCount = 0;
					// Leaves the outer loop and ends the thread without writing.
					if (aborted)
						break;
					
					try {
						// Renaming the old file to .bak before the new one is created means that a
						// state file missing after an interrupted write can be restored by
						// readGameFromPath or recoverOrphanFiles.
						if (keepBackup)
							manager.backupStateFile(filePath);
					
						outputStream = new FileOutputStream(filePath);
						// The returned buffer, possibly a larger one, is kept for the next pass.
						writeBuffer = manager.writeGameArray(outputStream, pendingStates, writeBuffer);
						outputStream.close();
					}
					catch (Exception ex) {
						// A failed write is only logged. The stream is closed and the loop goes
						// back to waiting for the next snapshot.
						System.out.println("Error in writing state file: " + filePath);
						if (outputStream != null) {
							try { outputStream.close(); }
							catch (IOException e) {}
							outputStream = null;
						}
					}
				}
			}
		}
	}

	
	/**
	 * Returns the shelf's items when it already has some. Otherwise it parses the pack list CSV,
	 * plus the generic pack list when the type has one, from bundled assets or, given
	 * overrideName, from files at that path. An app without a pack list gets an empty list, while
	 * a read or parse failure gives null.
	 */
	private ArrayList loadPackList(String appCode, String packType, String overrideName) {
		GameConfig appConfig = AppState.getConfig(appCode);
		GameConfig typeConfig = AppState.getConfig(packType);
		
		if (!appConfig.hasPackList)
			return new ArrayList();
		
		Shelf shelf = Shelf.getOrCreate(packType);
		// A non-empty shelf wins even when overrideName is given, so an override takes effect only
		// while the shelf is still empty.
		if (shelf.getItems() != null && shelf.getItems().size() > 0) {
			return shelf.getItems();
		}
		
		ByteSource genericFile = null;
		ByteSource packFile = null;
		String fileName = null;
		
		try {
			LineReader genericReader = null;
			
			if (typeConfig.hasGenericPackList) {
				// For pack type QZ this is "generic_pack_list_QZ.csv".
				String genericName = "generic_pack_list_" + packType + ".csv";
				if (overrideName == null)
					genericFile = IoFactory.instance.openAsset(genericName, "csv", typeConfig.id);
				else {
					// Replace last segment of override name with generic pack list file name
					String genericPath = overrideName.substring(0, overrideName.lastIndexOf('/') + 1) + genericName;
					// With overrideName "lists/pack_list_QZ.csv" this opens
					// "lists/generic_pack_list_QZ.csv". With no slash, lastIndexOf gives -1, the
					// prefix is empty, and only the generic name is opened.
					genericFile = IoFactory.instance.openFile(genericPath);
				}
				
				genericReader = IoFactory.instance.openTextReader(genericFile, "UTF-8");
			}

			// The "pack_list" setting replaces the base name; without it, type QZ reads
			// "pack_list_QZ.csv".
			String baseName = AppState.settings.get("pack_list");
			fileName = "pack_list";
			if (baseName != null)
				fileName = baseName;
			
			if (overrideName == null) {
				packFile = IoFactory.instance.openAsset(fileName + "_" + packType + ".csv", "csv", typeConfig.id);
			}
			else {
				packFile = IoFactory.instance.openFile(overrideName);
			}

			// genericReader stays null when the type has no generic list.
			ArrayList newList = shelf.parseItems(IoFactory.instance.openTextReader(packFile, "UTF-8"), genericReader, appConfig, typeConfig);

			packFile.close();
			if (genericFile != null)
				genericFile.close();
			
			return newList;
		}
		catch (Exception ex) {
			// Both sources are closed here because the exception skipped the close calls on the
			// normal path.
			System.out.println("GameStorageManager: Failed to read in pack list file: " + fileName);
			ex.printStackTrace();
			if (packFile != null)
				packFile.close();
			if (genericFile != null)
				genericFile.close();
			return null;
		}
	}	
	
	public ArrayList loadPackListFor(String appCode, String packType) {
		return loadPackList(appCode, packType, null);
	}
	
	/**
	 * Pads the id to at least six digits: directory "/d", id 42 and extension "hgs" give
	 * "/d/000042.hgs". Only hgf files of app AA with a pack type get a suffix, as in
	 * "/d/000042_QZ.hgf"; state file names never carry one. Longer ids are not cut, so 1000005
	 * gives "/d/1000005.hgs".
	 */
	public String formatGameFileName(String dirPath, String extension, String appCode, String packType, int gameId) {
		String fileName;
		if (appCode.equals("AA") && (packType != null) && extension.equals("hgf"))
			fileName = String.format(Locale.US, "%s/%06d_%s.%s", dirPath, gameId, packType, extension);
		else
			fileName = String.format(Locale.US, "%s/%06d.%s", dirPath, gameId, extension);
		return fileName;
	}
	
	/**
	 * Builds the root path, then on APP_ENGINE a flavor level (or the fixed 9999999), then the app
	 * code, creating each directory. With root "/r", flavor "7" and app "AA", APP_ENGINE gives
	 * "/r/7/AA"; elsewhere the flavor is ignored and the result is "/r/AA". Returns null when the
	 * root has no path, or when APP_ENGINE needs a flavor and none is given.
	 */
	private String resolveDir(StorageRoot rootFile, String flavor, String appCode) {
		String dirPath = rootFile.getPath();
		if (dirPath == null)
			return null;
		
		if (Analytics.instance.getPlatform() == Platform.APP_ENGINE) {
			if (AppState.useFixedFlavor)
				dirPath = dirPath + "/9999999";
			else
				if (flavor == null)
					return null;
				else
					dirPath = dirPath + "/" + flavor;
		}
		PathUtils.makeDirs(dirPath);
		
		dirPath = dirPath + "/" + appCode;
		PathUtils.makeDirs(dirPath);
		
		return dirPath;
	}
	
	/**
	 * Lists the app's hgf files sorted, parsing an id and, after an underscore, a pack type from
	 * each name. Files with negative ids are deleted. Ids in existingIds, or whose games are not
	 * finished, are returned. The rest are moved to the archive as a side effect. Names that do
	 * not parse as numbers are skipped.
	 */
	public ArrayList listGameIds(String appCode, String packType, String flavor, ArrayList existingIds) {
		String gameDir = resolveDir(gamesRoot, flavor, appCode);
		if (gameDir == null)
			return null;
		
		File dir = new File(gameDir);
		if (!dir.exists() || !dir.isDirectory())
			return null;
		
		ArrayList found = new ArrayList();
		
		String[] files = dir.list();
		if (files == null)
			return null;
		
		for (String fileName : files) {
			// Without a suffix, the app code stands in as the pack type.
			String localPackType = appCode;
			String idText;
			
			if (fileName.endsWith(".hgf")) {
				int posUnder = fileName.indexOf('_');
				if (posUnder > 0) {
					idText = fileName.substring(0, posUnder);
					// Takes exactly the two characters after the underscore: "000042_QZ.hgf" gives
					// id text "000042" and pack type "QZ".
					localPackType = fileName.substring(posUnder + 1, posUnder + 3);
				}
				else {
					int posDot = fileName.indexOf('.');
					// "000042.hgf" gives "000042", which parses as 42.
					idText = fileName.substring(0, posDot);
				}
				
				try {
					int gameId = Integer.parseInt(idText);
					// contains below autoboxes gameId to Integer, so existingIds must hold Integer
					// values to match. A game the caller already knows is kept even if finished;
					// otherwise hasFinishedState decides between listing and archiving.
					if (gameId < 0) {
						String fileToDelete = gameDir + "/" + fileName;
						File fileHandle = new File(fileToDelete);
						fileHandle.delete();
					}
					else if (existingIds.contains(gameId) || !hasFinishedState(appCode, localPackType, flavor, gameId))
						found.add(new RankedItem(gameId, localPackType, gameId));
					else
						archiveGame(appCode, localPackType, flavor, gameId);
				}
				catch (NumberFormatException ex) {}
			}
		}
		
		// Orders by RankedItem's natural ordering; sort throws if RankedItem is not Comparable.
		Collections.sort(found);
		
		return found;
	}
	
	/**
	 * packCode is also passed on as the id used to open the pack, and each game's state file is
	 * loaded too.
	 */
	public ArrayList loadGames(String appCode, String packType, String flavor, int packCode) {
		String gameDir = resolveDir(gamesRoot, flavor, appCode);
		if (gameDir == null)
			return null;
		return readPackGames(appCode, packType, flavor, gameDir, packCode, false, true);		
	}
	
	/**
	 * Reads a tab-separated file whose columns come in pairs. The header's even columns name the
	 * series and become map keys. The second row adds one Label per series without a length. Every
	 * later row adds, for each non-empty even cell, a Label whose length is parsed from the cell
	 * to its right. Any missing cell or bad number aborts the whole read with null.
	 */
	public HashMap loadSeriesNames(String appCode, String gameType) {
		HashMap seriesMap = null; // series name & list of puzzle names
		ByteSource namesReader = null; // input stream

		// series names file: sn_<gameType>.csv

		try {
			// read in series names
			String snFileName = "sn_" + gameType + ".csv";
			String folderName = "SeriesNames/" + snFileName;
			namesReader = IoFactory.instance.openAsset(folderName, "csv", -1);
			LineReader reader = IoFactory.instance.openTextReader(namesReader, "UTF-8");

			String headerLine = reader.readLine();
			String[] header = headerLine.split("\t");
			seriesMap = new HashMap();
			for (int i=0; i<header.length; i+=2) {
				ArrayList list = new ArrayList();
				seriesMap.put(header[i], list);
			}
			
			String numCharsRemainingLine = reader.readLine();
			String[] numCharsRemaining = numCharsRemainingLine.split("\t");
			// String.split drops trailing empty fields, so a short row just adds fewer labels, and
			// its indexes still line up with the header columns.
			for (int i=0; i<numCharsRemaining.length; i+=2) {
				ArrayList list = (ArrayList) seriesMap.get(header[i]);
				list.add(new Label(numCharsRemaining[i]));					
			}
			
			// read in series name lines
			for (;;) {
				String line = reader.readLine();
				if (line == null)
					break;
				String[] items = line.split("\t");
				for (int i=0; i<items.length; i+=2) {
					if (items[i].length() > 0) {
						ArrayList list = (ArrayList) seriesMap.get(header[i]);
						Label item = new Label(items[i]);
						// Row "Alpha\t5\t\t" splits to ["Alpha","5"], adding Label "Alpha" with
						// length 5 under header[0].
						item.length = Integer.parseInt(items[i+1]);
						list.add(item);							
					}
				}
			}
			
			namesReader.close();
		}
		catch (Exception ex) {
			System.out.println("GameStorageManager: Failed to read in seriesName file");
			ex.printStackTrace();
			if (namesReader != null) {
				namesReader.close();
			}
			return null;
		}

		return seriesMap;
	}	
	
	/**
	 * Reads the games of one pack zip in entry order, up to the count the pack list declares, and
	 * ranks them 0, 1, 2 and so on. includeImages controls whether each game's last blob is read;
	 * forGameBoard controls whether each game's state file is loaded. Returns null when the zip
	 * cannot be opened, an entry cannot be parsed, or the entry count differs from the declared
	 * count.
	 */
	public ArrayList readPackGames(String appCode, String packType, String flavor, String gameDir, int packCode, boolean includeImages, boolean forGameBoard) {
		ArrayList gameList = null;
		ZipReader zipInput = null;
		
		try {
			gameList = new ArrayList();
			zipInput = openPackReader(appCode, packType, gameDir, packCode, packCode);
			if (zipInput == null) {
				System.out.println("Cannot open pack file: " + PathUtils.packFileName(packCode, -1));
				return null;
			}
			
			PackRecord packInfo = Shelf.getOrCreate(packType).findById(packCode);
			int gameRank = 0;
			
			for (;;) {
				ZipEntrySource zipEntry = zipInput.nextEntry();
				// Stopping at the declared count ignores extra entries. Too few entries end the
				// loop early, and the list is then rejected below.
				if (zipEntry == null || packInfo.getGameCount() == gameList.size())
					break;
				// assume filenames are <gameId>.hgf
				String gameFileName = zipEntry.getName();
				int posDot = gameFileName.indexOf('.');
				// Entry "17.hgf" gives id 17. A name without a dot makes substring throw, which
				// lands in the catch and returns null.
				int gameId = Integer.parseInt(gameFileName.substring(0, posDot));
				// closeOnExit is false because the zip stream must stay open for the next entry.
				Blob[] gameArray = readGameFile(zipEntry, includeImages, false);
				Blob[] stateArray = null;
				if (forGameBoard)
					stateArray = readPackFilesIn(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, includeImages, false);
				// gameRank++ numbers the games by their order in the zip.
				RankedItem runner = new RankedItem(gameId, packCode, packInfo.getPackType(), gameRank++, gameArray, stateArray, false);
				gameList.add(runner);
			}
			
			zipInput.close();
			
			if (packInfo == null) {
				System.out.printf("Cannot find pack %d in the pack list\n", packCode);
				gameList = null;
			}
			else if (packInfo.getGameCount() != gameList.size()) {
				System.out.printf("Pack %d expects %d games, but zip contains %d games\n", packCode, packInfo.getGameCount(), gameList.size());
				gameList = null;				
			}
		}
		catch (Exception ex) {
			System.out.println("Cannot open pack file: " + PathUtils.packFileName(packCode, -1) + " with error " + ex.getMessage());
			ex.printStackTrace();
			if (zipInput != null)
				zipInput.close();
			gameList = null;
		}
		
		return gameList;
	}
	
	/**
	 * Returns RankedItems built by loadGameData for the app's game folder or, with useArchive, its
	 * Archive subfolder. Returns null when the folder is missing or holds no matching files.
	 */
	public ArrayList listArchivedGames(String appCode, String packType, String flavor, boolean useArchive) {
		String baseDir = resolveDir(gamesRoot, flavor, appCode);
		String targetDir = useArchive ? baseDir + "/Archive" : baseDir;
		
		if (targetDir == null)
			return null;
		
		File dirHandle = new File(targetDir);
		if (!dirHandle.exists())
			return null;
		
		String[] files = dirHandle.list(new FilenameFilter() {
			
			// the pack type suffix is optional in archived game file names
			public boolean accept(File dir, String name) {
				// With pack type QZ, only names ending in "QZ.hgf" pass, such as "000042_QZ.hgf";
				// with null, any hgf file passes.
				if (packType == null)
					return name.endsWith(".hgf");
				else
					return name.endsWith(packType + ".hgf");
			}
		});
		
		if (files == null || files.length <= 0)
			return null;
		
		ArrayList copies = new ArrayList();
		
		for (String fileName : files) {
			String localPackType;
			String gameIdPart;
			
			int posUnder = fileName.indexOf('_');
			if (posUnder > 0) {
				gameIdPart = fileName.substring(0, posUnder);
				// As in listGameIds, the two characters after the underscore give the pack type,
				// and the app code is used when there is none.
				localPackType = fileName.substring(posUnder + 1, posUnder + 3);
			}
			else {
				int posDot = fileName.indexOf('.');
				gameIdPart = fileName.substring(0, posDot);
				localPackType = appCode;
			}
			
			try {
				int gameId = Integer.parseInt(gameIdPart);
				// The state file is read from the matching states folder, archived or not, without
				// images.
				RankedItem runner = loadGameData(appCode, localPackType, flavor, gameId, false, useArchive);
				copies.add(runner);
			}
			catch (NumberFormatException ex) {}
		}
		
		return copies;
	}

	/**
	 * Opens the zip holding a pack's games. It comes from the app bundle when the pack list marks
	 * gameId as bundled; otherwise it is read from gameDir under the pack's file name with batch
	 * -1. Table packs, and batch 1 of other packs, are passed batch -1 as well.
	 */
	private ZipReader openPackReader(String appCode, String packType, String gameDir, int packCode, int gameId) {
		Shelf shelf = Shelf.getOrCreate(packType);
		ZipReader zipInput;
		PackRecord packInfo = shelf.findById(packCode);
		// A pack missing from the list is only logged, and the local zip path is tried anyway.
		if (packInfo == null)
			System.out.printf("Pack %s not in the pack list\n", packCode);

		if (packInfo != null && packInfo.isBundledGame(gameId)) {
			int batchNumber = -1;
			if (!(packInfo instanceof Table)) {
				batchNumber = packInfo.getBatchNumber();
				if (batchNumber == 1)
					batchNumber = -1;
			}

			zipInput = IoFactory.instance.openBundledPack(packType, PathUtils.packFileName(packCode, batchNumber), gameId);
		}
		else {
			String partialPath = gameDir + "/" + PathUtils.packFileName(packCode, -1);
			File file = new File(partialPath);
			zipInput = IoFactory.instance.openZip(file);
		}
		
		return zipInput;
	}
	
	/**
	 * Scans a pack zip for the entry "<gameId>.hgf". The public Games folder is used when the app
	 * uses public storage and the pack type uses packs; otherwise the resolved private folder is
	 * used. On success the item carries the game's index within the pack. Any failure, including a
	 * missing entry, yields an item with index -1 and null arrays.
	 */
	private RankedItem loadGameOrFallback(String appCode, String packType, String flavor, int gameId, int packCode, boolean forGameBoard, boolean includeImages) {
		ZipReader zipInput = null;
		try {
			GameConfig appConfig = AppState.getConfig(appCode);
			String publicDir = null;
			
			if (appConfig.usePublicStorage) {
				if (PackTypes.usesPacks(packType)) {
					String publicPath = gamesRoot.getPublicPath("Games");
					if (publicPath != null)
						publicDir = publicPath + "/" + appCode;
				}
			}

			String gameDir = publicDir;
			if (gameDir == null)
				gameDir = resolveDir(gamesRoot, flavor, appCode);

			if (gameDir != null) {
				zipInput = openPackReader(appCode, packType, gameDir, packCode, gameId);

				for (;;) {
					ZipEntrySource zipEntry = zipInput.nextEntry();
					if (zipEntry == null)
						break;
					// assume filenames are <gameId>.hgf
					String gameFileName = zipEntry.getName();
					// Non-hgf entries are skipped, so other files can sit in the zip.
					if (gameFileName.endsWith(".hgf")) {
						int posDot = gameFileName.indexOf('.');
						int zipGameId = Integer.parseInt(gameFileName.substring(0, posDot));
						if (zipGameId == gameId) {
							Blob[] gameArray = readGameFile(zipEntry, includeImages, false);
							Blob[] stateArray = null;
							if (forGameBoard)
								stateArray = readPackFilesIn(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, includeImages, false);
							// Closed here because the return leaves the loop before the close
							// below.
							zipInput.close();
							
							PackRecord packInfo = Shelf.getOrCreate(packType).findById(packCode);
							return new RankedItem(gameId, packCode, packType, packInfo.getGameIndex(gameId), gameArray, stateArray, false);
						}
					}
				}
				
				zipInput.close();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			if (zipInput != null)
				zipInput.close();
		}
		
		// Return failure if we either couldn't open the pack file or
		// if we could but didn't find the game.
		return new RankedItem(gameId, packCode, packType, -1, null, null, false);
	}

	/**
	 * packCode 0 reads the game's own files from the game folders. loadMode 1 first moves them
	 * back from the Archive, loadMode 2 reads them straight from the Archive, and any other mode
	 * reads the main folders. Pack type QZ reads per-game files from pack folders; other types
	 * read from pack zips.
	 */
	public RankedItem loadGameWithMode(String appCode, String packType, String flavor, int gameId, int packCode, int loadMode) {
		if (packCode == 0) {
			if (loadMode == 1)
				restoreGame(appCode, packType, flavor, gameId);
			return loadGameData(appCode, packType, flavor, gameId, true, loadMode == 2);
		}

		Shelf shelf = Shelf.getOrCreate(packType);
		PackRecord packInfo = shelf.findById(packCode);
		if (packType.equals("QZ")) {
			// A pack missing from the pack list has no folder to read: the load fails.
			if (packInfo == null)
				return new RankedItem(gameId, packCode, packType, -1, null, null, false);
			return readPackGame(appCode, packType, flavor, packInfo, gameId);
		}

		return loadGameOrFallback(appCode, packType, flavor, gameId, packCode, true, true);
	}
	
	/**
	 * Reads one game file named by the seven-digit id, so 42 becomes "0000042.hgf", inside the
	 * folder named by the pack's folder number. Bundled packs come from assets. Others come from
	 * the private Games folder when it holds that pack folder, else from the public copy. The
	 * private path is built from gamesRoot directly, so it has no flavor level and no directories
	 * are created. Failures return an item with index -1.
	 */
	private RankedItem readPackGame(String appCode, String packType, String flavor, PackRecord packInfo, int gameId) {
		Blob[] gameArray;
		int packCode = packInfo.getPackCode();
		
		try {
			String packName = Integer.toString(packInfo.getFolderNumber());
			String packFile = String.format(Locale.US, "%07d.hgf", gameId);
			ByteSource fileInput;
			
			if (packInfo.isBundled()) {
				GameConfig typeConfig = AppState.getConfig(packType);
				String fileLocation = packName + "/" + packFile;
				fileInput = IoFactory.instance.openAsset(fileLocation, "packs", typeConfig.id);
			}
			else {
				String localPackDir = gamesRoot.getPath() + "/" + appCode + "/" + packName;
				File directory = new File(localPackDir);
				String packFilePath = localPackDir + "/" + packFile;
				
				if (directory.exists())
					fileInput = IoFactory.instance.openFile(packFilePath);
				else {
					String publicPath = gamesRoot.getPublicPath("Games");
					if (publicPath == null) {
						System.out.println("ERROR: Cannot find pack file: " + packFilePath);
						return new RankedItem(gameId, packCode, packType, -1, null, null, false);
					}

					packFilePath = publicPath + "/" + appCode + "/" + packName + "/" + packFile;
					fileInput = IoFactory.instance.openFile(packFilePath);
				}

				if (fileInput == null) {
					System.out.println("ERROR: Cannot find pack file: " + packFilePath);
					return new RankedItem(gameId, packCode, packType, -1, null, null, false);
				}
			}
			
			if (fileInput != null) {
				// closeOnExit is true because this file holds a single game.
				gameArray = readGameFile(fileInput, true, true);

				// The state is read with images, and with writer and .bak recovery as for any
				// state file.
				Blob[] stateArray = readPackFilesIn(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, true, false);

				return new RankedItem(gameId, packCode, packType, packInfo.getGameIndex(gameId), gameArray, stateArray, false);
			}
			else
				return new RankedItem(gameId, packCode, packType, -1, null, null, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new RankedItem(gameId, packCode, packType, -1, null, null, false);
		}		
	}

	/**
	 * Reads one named file from a pack folder, found by pack code on any shelf: from bundled
	 * assets, the private folder, or the public copy. Returns the byte array from readImageBytes,
	 * or null on any failure or when the size is refused. The finally block closes the source
	 * whether or not reading succeeded.
	 */
	public Object openPackBytes(String appCode, String flavor, int packCode, int gameId, String fileName) {
		try {
			Shelf shelf = Shelf.forId(packCode);
			PackRecord packInfo = shelf.findById(packCode);
			String packDir = Integer.toString(packInfo.getFolderNumber());
			String packPath = packDir + "/" + fileName;
			ByteSource fileInput;
			
			if (packInfo.isBundledGame(gameId)) {
				GameConfig typeConfig = AppState.getConfig(shelf.getName());
				fileInput = IoFactory.instance.openAsset(packPath, "packs", typeConfig.id);
			}
			else {
				String localDir = gamesRoot.getPath() + "/" + appCode + "/" + packDir;
				File directory = new File(localDir);
				if (directory.exists())
					fileInput = IoFactory.instance.openFile(localDir + "/" + fileName);
				else {
					String publicPath = gamesRoot.getPublicPath("Games");
					if (publicPath == null) {
						System.out.println("ERROR: Cannot open pack: " + localDir + "/" + fileName);
						return null;						
					}
					fileInput = IoFactory.instance.openFile(publicPath + "/" + appCode + "/" + packPath);
				}
			}
			
			if (fileInput != null) {
				try {
					return readImageBytes(fileInput);
				}
				finally {
					fileInput.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Fills in missing blobs of the list in place. Items with weight 0, unless flagged, get their
	 * game and state files read when absent or when their first blob has no data, with rank as the
	 * game id. Items labelled UC with a non-zero weight are loaded from their pack zip, with
	 * weight as the pack code and without images. Other items are left untouched.
	 */
	public void fillGameData(String appCode, ArrayList gameList) {
		Iterator iterator = gameList.iterator();

		while (iterator.hasNext()) {
			RankedItem runner = (RankedItem) iterator.next();
			if (runner.weight == 0) {
				if (!runner.flagged) {
					if (runner.primary == null || runner.primary[0].data == null)
						runner.primary = readPackFilesIn(gamesRoot, "hgf", appCode, runner.label, null, runner.rank, false, false);
					if (runner.secondary == null || runner.secondary[0].data == null)
						runner.secondary = readPackFilesIn(gameStatesRoot, "hgs", appCode, runner.label, null, runner.rank, false, false);
				}
			}
			else if (runner.label.equals("UC")) {
				if (runner.primary == null) {
					RankedItem source = loadGameOrFallback(appCode, runner.label, null, runner.rank, runner.weight, true, false);
					runner.primary = source.primary;
					runner.secondary = source.secondary;
				}
			}
		}
	}
	
	/**
	 * Reads the app's num_challenges CSV. The header picks the column for packType, searching from
	 * the third column and defaulting to column index 3. Each later row becomes a PackRef, with
	 * its first column as packIndex and the chosen column as flags. Header "id\tn\tQZ\tAA" with
	 * pack type AA selects column 3. Any parse failure closes the source and returns null.
	 */
	public ArrayList loadChallengeCounts(String appCode, String packType) {
		String challengeFile = appCode + "/num_challenges_" + appCode + ".csv";
		ByteSource challengeReader = IoFactory.instance.openAsset(challengeFile, "csv", -1);

		try {
			LineReader textLoader = IoFactory.instance.openTextReader(challengeReader, "UTF-8");
			
			String headerLine = textLoader.readLine();
			String[] tokens = headerLine.split("\t");
			
			int offset = 3; // column used when the pack type isn't in the header
			for (int i=2; i<tokens.length; i++) {
				if (tokens[i].equals(packType)) {
					offset = i;
					break;
				}
			}
			
			ArrayList list = new ArrayList();
			
			for (;;) {
				String line = textLoader.readLine();
				if (line == null)
					break;
				tokens = line.split("\t");
				PackRef entry = new PackRef();
				list.add(entry);
				entry.packIndex = Integer.parseInt(tokens[0]);
				entry.flags = Integer.parseInt(tokens[offset]);
			}
			
			challengeReader.close();
			return list;
		}
		catch (Exception ex) {
			System.out.println("GameStorageManager: Failed to read in num_challenges file for app: " + appCode);
			ex.printStackTrace();
			if (challengeReader != null)
				challengeReader.close();
			return null;
		}
	}

	
	/**
	 * A missing, empty or unparsable file is recreated holding 0, and 0 is returned. A stored
	 * value of zero or less also gives 0.
	 */
	private int readNextGameId(String gameDir) throws IOException {
		int nextGameId = 0;

		try {
			FileInputStream inputFile = new FileInputStream(gameDir + "/NextGameId.txt");
			InputStreamReader inputReader = new InputStreamReader(inputFile, "UTF-8");
			BufferedReader lineReader = new BufferedReader(inputReader);
			String line = lineReader.readLine();
			lineReader.close();
			nextGameId = Integer.parseInt(line);
			if (nextGameId <= 0)
				nextGameId = 0;
		}
		catch (Exception ex) {
			// re-create file with an ID of zero
			writeNextGameId(gameDir, 0);
		}
		
		return nextGameId;
	}
	
	/**
	 * Creates the folder first, then overwrites the file with the number as decimal text.
	 */
	private void writeNextGameId(String gameDir, int nextGameId) throws IOException {
		PathUtils.makeDirs(gameDir);
		FileOutputStream outputFile = new FileOutputStream(gameDir + "/NextGameId.txt");
		OutputStreamWriter writer = new OutputStreamWriter(outputFile, "UTF-8");
		writer.write(Integer.toString(nextGameId));
		writer.close();
	}

	/**
	 * Saves a state snapshot asynchronously and returns the id written, or -1. Ids above 999999
	 * are saved at once. Lower ids are saved only while their hgf file still exists in the games
	 * folder.
	 */
	public int saveGame(String appCode, String packType, String flavor, int gameId, Blob[] dataArray) {
		if (gameId < 0)
			return -1;
		
		// Id 1000000 goes straight to "1000000.hgs", while id 42 needs "000042.hgf" (or
		// "000042_QZ.hgf" for app AA) to exist.
		if (gameId > 999999)
			return saveGameInternal(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, dataArray, true, false);
		
		String baseDir = resolveDir(gamesRoot, flavor, appCode);
		if (baseDir == null)
			return -1;

		String gameFile = formatGameFileName(baseDir, "hgf", appCode, packType, gameId);
		File file = new File(gameFile);
		
		if (!file.exists()) // game is deleted
			return -1;
		
		return saveGameInternal(gameStatesRoot, "hgs", appCode, null, flavor, gameId, dataArray, true, false);		
	}
	
	/**
	 * Returns the id written, or -1. Outside deferred mode nothing is written unless
	 * gameStatesRoot is available, whatever rootFile is given.
	 */
	private int saveGameInternal(StorageRoot rootFile, String extension, String appCode, String packType, String flavor, int gameId, Blob[] dataArray, boolean async, boolean trackId) {
		try {
			// In deferred mode files go to pendingPackPath under consecutive indexes and are
			// written synchronously; the given gameId and async flag are ignored, and the index
			// written is returned.
			if (deferredWrite) {
				writeGameFile(pendingPackPath, extension, appCode, packType, pendingIndex++, dataArray, false);
				return pendingIndex - 1;
			}
			else
				if (gameStatesRoot.isAvailable()) {
					String baseDir = resolveDir(rootFile, flavor, appCode);
					if (baseDir == null)
						return -1;

					String gamesDir = resolveDir(gamesRoot, flavor, appCode);
					// With trackId the id is the value in NextGameId.txt plus one: a stored 41
					// makes this game 42. The 42 is stored back only after the write succeeds,
					// because a thrown exception skips writeNextGameId.
					if (trackId)
						gameId = readNextGameId(gamesDir) + 1;
					
					writeGameFile(baseDir, extension, appCode, packType, gameId, dataArray, async);
					
					if (trackId)
						writeNextGameId(gamesDir, gameId);
					
					return gameId;
				}
		}
		catch (Exception ex) {
			// Exceptions are printed and turned into -1.
			ex.printStackTrace();
		}
		
		return -1;
	}

	/**
	 * fromArchive reads from the Archive subfolder of the resolved folder.
	 */
	private Blob[] readPackFilesIn(StorageRoot rootFile, String extension, String appCode, String packType, String flavor, int gameId, boolean includeImages, boolean fromArchive) {
		String baseDir = resolveDir(rootFile, flavor, appCode);
		if (fromArchive)
			baseDir += "/Archive";

		return readPackFiles(baseDir, extension, appCode, packType, gameId, includeImages);
	}
	
	private Blob[] readPackFiles(String baseDir, String extension, String appCode, String packType, int gameId, boolean includeImages) {
		boolean isState = extension.equals("hgs");
		
		if (PackTypes.usesPacks(packType) && !isState) {
			PackRecord packInfo = Shelf.getOrCreate(packType).findById(gameId);
			if (packInfo == null)
				return null;
			
			baseDir = baseDir + "/" + packInfo.getFolderNumber();
		}
		
		if (baseDir != null) {
			String gameFile = formatGameFileName(baseDir, extension, appCode, packType, gameId);
			return readCachedGameFile(gameFile, includeImages, isState);
		}
		
		return null;
	}
	
	/**
	 * Always targets the hgs file, so callers pass a states folder. noBackup leaves the .bak
	 * alone. Otherwise, restoring renames "000042.hgs.bak" back to "000042.hgs", and not restoring
	 * deletes it.
	 */
	private void deleteGameFiles(String baseDir, String appCode, String packType, int gameId, boolean noBackup, boolean restoring) {
		String gameFile = formatGameFileName(baseDir, "hgs", appCode, packType, gameId);
		File file = new File(gameFile);
		
		StateWriterThread saver = (StateWriterThread) activeSaveThreads.get(gameFile);
		if (saver != null) {
			synchronized (saver) {				
				System.out.println("Removing save thread for: " + gameFile);
				// Dropping the queued snapshot and setting aborted keeps the writer from
				// recreating the state file deleted below; a write in progress holds the lock, so
				// it ends first. The thread exits on its next wake-up.
				saver.nextStates = null;
				saver.aborted = true;
				activeSaveThreads.put(gameFile, null);
			}
		}
		// Deleted only after the writer is stopped, so no queued snapshot can recreate the file.
		file.delete();
		
		if (!noBackup) {
			gameFile += ".bak";
			file = new File(gameFile);
			if (file.exists()) {
				if (restoring) {
					// Dropping the last four characters removes ".bak".
					gameFile = gameFile.substring(0, gameFile.length() - 4);
					file.renameTo(new File(gameFile));
				}
				else
					file.delete();
			}
		}		
	}
	
	/**
	 * Moves a game's hgf and hgs files from their Archive subfolders back into the main folders.
	 * Each step is skipped when its folder cannot be resolved.
	 */
	private void restoreGameFiles(String appCode, String packType, String flavor, int gameId) {
		String art = "hgf";
		String state = "hgs";
		String baseDir = resolveDir(gamesRoot, flavor, appCode);
		if (baseDir != null)
			restoreFromArchive(appCode, packType, baseDir, art, gameId);
		
		baseDir = resolveDir(gameStatesRoot, flavor, appCode);
		if (baseDir != null) {
			restoreFromArchive(appCode, packType, baseDir, state, gameId);
		}
	}
	
	/**
	 * Updates the file's modification time before moving it back, so isStale sees it as fresh and
	 * listGameIds does not archive it again at once. If setLastModified fails, growing the file by
	 * a byte and shrinking it back changes the file, which updates the time another way. A missing
	 * archive file is ignored.
	 */
	private void restoreFromArchive(String appCode, String packType, String baseDir, String extension, int gameId) {
		String arcDir = baseDir + "/Archive";
		String gameFile = formatGameFileName(arcDir, extension, appCode, packType, gameId);
		File file = new File(gameFile);
		if (file.exists()) {
			if (!file.setLastModified(System.currentTimeMillis())) {
				try {
					RandomAccessFile random = new RandomAccessFile(file, "rw");
					long fileLength = random.length();
					random.setLength(fileLength + 1);
					random.setLength(fileLength);
					random.close();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			gameFile = formatGameFileName(baseDir, extension, appCode, packType, gameId);
			file.renameTo(new File(gameFile));
		}
	}
	
	/**
	 * Only state files keep a .bak; game files are overwritten without one.
	 */
	private void writeGameFile(String baseDir, String extension, String appCode, String packType, int gameId, Blob[] dataArray, boolean async) throws IOException {
		String gameFile = formatGameFileName(baseDir, extension, appCode, packType, gameId);
		boolean keepBackup = extension.equals("hgs");
		writeStateFile(gameFile, dataArray, async, keepBackup);
	}
	
	private boolean containsString(String[] haystack, String needle) {
		for (String element : haystack)
			if (element.equals(needle))
				return true;
		return false;
	}
	
	/**
	 * For each backup name, strips ".bak" and, when no listed file has that name, renames the
	 * backup into place, so "1000005.hgs.bak" becomes "1000005.hgs". Returns true if any file was
	 * renamed, which tells the caller to list the folder again.
	 */
	private boolean recoverOrphanFiles(String baseDir, String[] files, String[] backups) {
		boolean recovered = false;
		
		for (String backup : backups) {
			int backupLength = backup.length();
			String primary = backup.substring(0, backupLength - 4);
		    if (!containsString(files, primary)) {
				File from = new File(baseDir + "/" + backup);
				from.renameTo(new File(baseDir + "/" + primary));
				System.out.printf("GameStorageManager: Recovering file %s while getting pack progress\n", primary);
		        recovered = true;
		    }
		}
		
		return recovered;
	}
	
	/**
	 * Builds one ItemRecord per pack from the state files of packType's games, whose names start
	 * with a digit taken from the type's shelf index. On the first call, orphaned backups are
	 * renamed into place and the folder is listed again, this time without the length test.
	 * Returns an empty array when there is nothing to report.
	 */
	public ItemRecord[] getPackProgress(String appCode, String packType) {
		GameConfig typeConfig = AppState.getConfig(packType);
		final char appIndex = (char) ('0' + Shelf.indexForCode(typeConfig.id));
		
		String baseDir = resolveDir(gameStatesRoot, null, appCode);
		if (baseDir == null)
			return new ItemRecord[0];

		HashMap indexMap = new HashMap();
		ArrayList packList = new ArrayList();

		File folder = new File(baseDir);
		String[] gameFiles = folder.list(new FilenameFilter() {

			public boolean accept(File dir, String name) {
				// With shelf index 1, appIndex is '1', and "1000005.hgs" passes: seven digits plus
				// ".hgs" make 11 characters.
				if (name.charAt(0) == appIndex && name.length() == 11)
					return name.endsWith(".hgs");
				return false;
			}
		});

		if (!progressChecked) {
			if (recoverOrphanFiles(baseDir, gameFiles, folder.list(new FilenameFilter() {
			    
			        public boolean accept(File dir, String name) {
						// Backups are matched as 14-character names with the same leading digit
						// that end in ".bak".
						if (name.charAt(0) == appIndex && name.length() == 14)
			                return name.endsWith(".bak");
						return false;
			        }
					}))) {
		        // relist files
				gameFiles = folder.list(new FilenameFilter() {
			    
				        public boolean accept(File dir, String name) {
							if (name.charAt(0) != appIndex)
			                    return false;
							return name.endsWith(".hgs");
				        }
						});
		    }
		    progressChecked = true;
		}
		
		if (gameFiles == null || gameFiles.length <= 0)
			return new ItemRecord[0];
		
		Shelf shelf = Shelf.getOrCreate(packType);
		
		for (String fileName : gameFiles) {
			int dotPos = fileName.indexOf('.');
			int gameId = -1;
			try {
				gameId = Integer.parseInt(fileName.substring(0, dotPos));
			}
			catch (NumberFormatException ex) {}
			// Ids below 1000000 are skipped, as are names that fail to parse and so stay -1.
			if (gameId >= 1000000)
				collectGameStats(appCode, packType, null, shelf, gameId, indexMap, packList);
		}
		
		ItemRecord[] packProgress = (ItemRecord[]) packList.toArray(new ItemRecord[0]);
		// For types that use a progress ratio, the total from getSizeSum is divided by the pack's
		// game count, so a total of 3 over 10 games becomes 0.3.
		if (TypeFlags.usesProgressRatio(typeConfig.id)) {
			for (int i=0, length=packProgress.length; i<length; i++) {
				ItemRecord heroLog = packProgress[i];
				PackRecord heroPack = shelf.getItemByCode(heroLog.getCode());
				double progress = heroLog.getSizeSum();
				double numGames = heroPack.getGameCount();
				heroLog.setSizeSum(progress / numGames);
			}
		}
		
		return packProgress;
	}
	
	/**
	 * Adds one game's data to the ItemRecord of its pack code, creating the record on first use
	 * and appending it to packList in that order. Types that use game files get the game bytes
	 * (private then public folder, non-bundled packs only), the state bytes, the state file time
	 * as start time, and a cache lookup for the end time. Types that use segments add the state as
	 * a segment. Other types add a progress fraction at the game's index.
	 */
	private void collectGameStats(String appCode, String packType, String flavor, Shelf shelf, int gameId, HashMap indexMap, ArrayList packList) {
		PackRecord packInfo = shelf.getItemByCode(gameId);
		if (packInfo == null)
			return;
		
		int packCode = packInfo.getPackCodeFor(gameId);
		ItemRecord heroLog = (ItemRecord) indexMap.get(packCode);
		if (heroLog == null) {
			// indexMap is keyed by the autoboxed pack code, so all games of one pack share one
			// record.
			heroLog = new ItemRecord(packCode, packInfo.getPackCode(), packInfo.getGameCount());
			indexMap.put(packCode, heroLog);
			packList.add(heroLog);
		}
		GameConfig typeConfig = AppState.getConfig(packType);
		
		if (TypeFlags.usesGameFiles(typeConfig.id)) {
			if (!packInfo.isBundled()) {
				Blob[] fileArray = readPackFilesIn(gamesRoot, "hgf", appCode, packType, flavor, gameId, false, false);
				if (fileArray != null)
					heroLog.setPrimaryBytes(fileArray[0].data);
				else {
					String pubDir = gamesRoot.getPublicPath("Games");
					if (pubDir != null) {
						fileArray = readPackFiles(pubDir + "/" + appCode, "hgf", appCode, packType, gameId, false);
						if (fileArray != null)
							heroLog.setPrimaryBytes(fileArray[0].data);
					}
				}
			}

			Blob[] scoreArray = readPackFilesIn(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, false, false);
			if (scoreArray != null) {
				heroLog.setSecondaryBytes(scoreArray[0].data);
				long fileModTime = getStateLastModified(gameStatesRoot, appCode, packType, flavor, gameId);
				heroLog.setStartTime(fileModTime);
			}
			
			findGameInCache(heroLog, packInfo, appCode, typeConfig);
		}
		else if (TypeFlags.usesSegments(typeConfig.id)) {	
			Blob[] scoreArray = readPackFilesIn(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, false, false);
			if (scoreArray != null) {
				long fileModTime = getStateLastModified(gameStatesRoot, appCode, packType, flavor, gameId);
				heroLog.addSegment(scoreArray[0].data, gameId, fileModTime);
			}
			// Just in case the log is in the cache we'll go get it.
			if (heroLog.getEndTime() == 0)
				findGameInCache(heroLog, packInfo, appCode, typeConfig);
		}
		else {
			Reading stats = computeGameProgress(appCode, packType, flavor, gameId, packInfo);
			heroLog.addPart(stats, packInfo.getGameIndex(gameId));
		}
	}

	/**
	 * File.lastModified returns 0 when the file does not exist.
	 */
	private long getStateLastModified(StorageRoot rootFile, String appCode, String packType, String flavor, int gameId) {
		String folderPath = resolveDir(rootFile, flavor, appCode);
		String filePath = formatGameFileName(folderPath, "hgs", appCode, packType, gameId);
		File dataFile = new File(filePath);
		return dataFile.lastModified();
	}
	
	/**
	 * Walks the first blob of a game file past a fixed run of fields to the item count. The field
	 * order here must match how that blob is written, or a wrong number is read. Any failure, such
	 * as a null game or short data, is logged and gives 0.
	 */
	private int readItemsToFind(RankedItem runner) {
		int totalItems = 0;
		
		try {
			// skip the fields stored ahead of the item count
			DataStream nestedInput = new DataStream(runner.primary[0].data);
			nestedInput.readInt();
			nestedInput.readString();
			nestedInput.readInt();
			nestedInput.readString();
			nestedInput.readString();
			nestedInput.readInt();
			nestedInput.readInt();
			nestedInput.readShort();
			nestedInput.readShort();
			nestedInput.readShort();
			nestedInput.readShort();
			nestedInput.readShort();
			nestedInput.readShort();
			nestedInput.readString();
			nestedInput.readBoolean();
			nestedInput.readShort();

			nestedInput.readString();
			nestedInput.readInt();
			nestedInput.readInt();
			nestedInput.readInt();
			nestedInput.readString();
			nestedInput.readString();
			nestedInput.readInt();
			nestedInput.readInt();
			nestedInput.readLong();
			nestedInput.readInt();
			totalItems = nestedInput.readInt(); // itemsToFind
		}
		catch (Exception ex) {
			System.out.printf("Failed to extract ItemsToFind for gameId = %d\n", runner.rank);
		}
		
		return totalItems;
	}
	
	/**
	 * Copies one zip entry into a file through the caller's buffer until the end of the data. A
	 * read of zero bytes is treated as an error, which stops a loop that would otherwise make no
	 * progress.
	 */
	private void extractZipEntry(ZipEntrySource zipEntry, String filePath, byte[] copyBuffer) throws Exception {
		FileOutputStream outFile = new FileOutputStream(filePath);
		try {
			for (;;) {
				int numBytes = zipEntry.read(copyBuffer);
				if (numBytes == -1) {
					outFile.close();
					return;
				}
				else if (numBytes == 0) {
					outFile.flush();
					outFile.close();
					throw new Exception("GameStorageManager.extractFile: Zero bytes read");
				}
				else
					outFile.write(copyBuffer, 0, numBytes);
			}
		}
		finally {
			outFile.close();
		}
	}
	
	/**
	 * Segment types look for the pack's zip file named from the record's code; other types look
	 * for the pack's folder. When it is found, its modification time becomes the record's end
	 * time. A null root counts as not found.
	 */
	private boolean checkCachedFile(ItemRecord hero, PackRecord packInfo, String appCode, String rootDir, GameConfig typeConfig) {
		String packName;
		if (rootDir == null)
			return false;
		if (TypeFlags.usesSegments(typeConfig.id))
			packName = rootDir + "/" + appCode + "/" + PathUtils.packFileName(hero.getCode(), -1);
		else
			packName = rootDir + "/" + appCode + "/" + packInfo.getFolderNumber();
		File packFile = new File(packName);
		if (packFile.exists()) {
			hero.setEndTime(packFile.lastModified());
			return true;
		}
		return false;
		
	}
	/**
	 * The public copy is checked first, then the private Games root without the flavor level.
	 */
	private void findGameInCache(ItemRecord hero, PackRecord packInfo, String appCode, GameConfig typeConfig) {
		String publicPath = gamesRoot.getPublicPath("Games");
		if (!checkCachedFile(hero, packInfo, appCode, publicPath, typeConfig)) {
			checkCachedFile(hero, packInfo, appCode, gamesRoot.getPath(), typeConfig); // try private
		}
	}
	
	/**
	 * Installs a downloaded zip as a pack folder. The previous copy is deleted from both the
	 * public and the private folder, then entries are extracted into the public folder if there is
	 * one, else into the private one. The downloaded zip is deleted whether extraction succeeds or
	 * fails. Returns false when no folder resolves, the zip cannot be opened, or an entry fails.
	 */
	private boolean extractZipPack(String appId, String packPath, PackRecord packInfo) {
		// delete previous pack
		String publicPath = gamesRoot.getPublicPath("Games");
		if (publicPath != null)
		{
			publicPath = publicPath + "/" + appId;
			PathUtils.makeDirs(publicPath);
		}
		deleteGameDir(publicPath, packInfo, 0);
		
		String gameDir = resolveDir(gamesRoot, null, appId);
		deleteGameDir(gameDir, packInfo, 0);
		String packName = publicPath;
		if (packName == null)
			packName = gameDir;
		if (packName == null)
			return false;
		
		packName = packName + "/" + packInfo.getFolderNumber();
		PathUtils.makeDirs(packName);
		
		File zipFileLoc = new File(packPath);
		ZipReader zipInput = IoFactory.instance.openZip(zipFileLoc);
		if (zipInput == null) {
			System.out.println("Failed to find zip pack");
			return false;
		}
		// One 60000-byte copy buffer serves every entry.
		byte[] copyBuffer = new byte[60000];
		
		try {
			for (;;) {
				ZipEntrySource zipEntry = zipInput.nextEntry();
				if (zipEntry == null) {
					zipInput.close();
					break;
				}
				String extractedFileName = zipEntry.getName();
				File packDir = new File(packName);
				// An entry such as "../x.hgf" resolves outside the pack folder, so the whole
				// extraction is abandoned.
				if (!isInsideDir(packDir, new File(packDir, extractedFileName)))
					throw new Exception("Invalid entry name in zip pack: " + extractedFileName);
				extractZipEntry(zipEntry, packName + "/" + extractedFileName, copyBuffer);
			}
		}
		catch (Exception ex) {
			System.out.println("Failed to extract files from zip pack: " + ex.getMessage());
			zipInput.close();
			zipFileLoc.delete();
			return false;
		}
		zipInput.close();
		zipFileLoc.delete(); // delete downloaded zip file
		return true;
	}
	
	
	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. The separator added to
	 * the folder path stops "/g/12" from accepting "/g/123/file".
	 */
	private boolean isInsideDir(File dir, File target) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(dirPath);
	}
	
	/**
	 * A QuizPack is kept as a folder, which is removed whole. Other packs are a single zip named
	 * from gameCode, which is deleted on its own. A missing folder or file is not an error.
	 */
	private void deleteGameDir(String baseDir, PackRecord packInfo, int gameCode) {
		if (packInfo instanceof QuizPack) {
			if (baseDir != null) {
				baseDir = baseDir + "/" + packInfo.getFolderNumber();
				File pDir = new File(baseDir);
				if (pDir.exists())
					PathUtils.deleteDir(pDir);
			}
		}
		else {
			String gameFile = baseDir + "/" + PathUtils.packFileName(gameCode, -1);
			File file  = new File(gameFile);
			file.delete();
		}
	}
	
	/**
	 * Reads a game's hgf and hgs files; in test mode both come from the test folder with no pack
	 * type. A missing file leaves its array null. The item gets pack code 0 and index 0.
	 */
	private RankedItem loadGameData(String appCode, String packType, String flavor, int gameId, boolean includeImages, boolean fromArchive) {
		Blob[] gameFile;
		Blob[] stateFile;

		if (TestMode.enabled) {
			gameFile = readPackFiles(TestMode.folder, "hgf", appCode, null, gameId, includeImages);
			stateFile = readPackFiles(TestMode.folder, "hgs", appCode, null, gameId, includeImages);
		}
		else {
			gameFile = readPackFilesIn(gamesRoot, "hgf", appCode, packType, flavor, gameId, includeImages, fromArchive);
			stateFile = readPackFilesIn(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, includeImages, fromArchive);
		}
		
		return new RankedItem(gameId, 0, packType, 0, gameFile, stateFile, fromArchive);
	}
	
	/**
	 * Reads the state blob's leading fields for the found count and a status, where "F" marks a
	 * finished game and a number gives the count to find. 3 found with status "10" gives 0.3; 10
	 * found with "10" but no "F" gives 0.99, so only a finished game reaches 1.0; "F" gives 1.0.
	 * With no count in the state, the game file is read for it, and if that also gives 0 the game
	 * counts as complete. A missing state file returns an empty Reading.
	 */
	private Reading computeGameProgress(String appCode, String packType, String flavor, int gameId, PackRecord packInfo) {
		Blob[] stateData = readPackFilesIn(gameStatesRoot, "hgs", appCode, packType, flavor, gameId, false, false);
		Reading stats = new Reading();
		
		if (stateData == null)
			return stats;

		int itemsToFind = 0;
		DataStream nestedInput = new DataStream(stateData[0].data);

		nestedInput.readInt();
		nestedInput.readLong();
		nestedInput.readInt();
		stats.active = nestedInput.readBoolean();
		int itemsFound = nestedInput.readInt(); // itemsFound
		nestedInput.readInt();
		nestedInput.readInt();
		String status = nestedInput.readString();
		boolean finished = false;
		if (status != null) {
			if (status.equals("F")) {
				finished = true;
				itemsToFind = itemsFound;
			}
			else {
				try {
					itemsToFind = Integer.parseInt(status);
				}
				catch (NumberFormatException ex) {}				
			}
		}

		nestedInput.readInt();
		// Stores the count read here on the pack record as a side effect.
		packInfo.setItemCount(nestedInput.readInt());

		if (itemsToFind == 0) {
			itemsToFind = readItemsToFind(loadGameOrFallback(appCode, packType, flavor, gameId, packInfo.getPackCode(), false, false));
			if (itemsToFind == 0) {
				stats.value = 1.0;
				return stats;
			}
		}

		if (!finished && itemsFound == itemsToFind) { // not flagged as finished yet, so keep it below complete
			stats.value = 0.99;
			return stats;
		}
		
		stats.value = (1.0 * itemsFound) / itemsToFind;
		
		return stats;
	}
	
	
	/**
	 * For state files with a writer registered for the path, the queued snapshot, or else the one
	 * last taken for writing, is returned from memory, so a read sees the newest save before it
	 * reaches disk. Reading the file while holding the writer's lock makes a write in progress
	 * finish first, so no half-written file is parsed. Other files are read straight from disk.
	 */
	private Blob[] readCachedGameFile(String filePath, boolean includeImages, boolean recoverFile) {
		StateWriterThread saver;
		if (recoverFile)
			saver = (StateWriterThread) activeSaveThreads.get(filePath);
		else
			saver = null;
		
		if (saver != null) {
			synchronized (saver) {
				if (saver.nextStates != null)
					return saver.nextStates;

				if (saver.pendingStates != null)
					return saver.pendingStates;
				
				return readGameFromPath(filePath, includeImages, recoverFile);
			}
		}
		else
			return readGameFromPath(filePath, includeImages, recoverFile);
		
	}
	
	/**
	 * With recoverFile, a missing file whose .bak exists is first renamed back into place. A
	 * corrupt file is logged and gives null, as does a missing one.
	 */
	private Blob[] readGameFromPath(String filePath, boolean includeImages, boolean recoverFile) {
		File file = new File(filePath);
		
		if (recoverFile && !file.exists()) {
			String restorePath = filePath + ".bak";
			File restoreFile = new File(restorePath);
			if (restoreFile.exists()) {
				System.out.printf("GameStorageManager: Recovering %s from backup file\n", filePath);
				restoreFile.renameTo(file);
			}
		}
			
		if (file.exists()) {
			ByteSource fileInput = IoFactory.instance.openFile(filePath);
			if (fileInput == null)
				return null;
				
			try {
				Blob[] gameFile = readGameFile(fileInput, includeImages, true);
				return gameFile;
			}
			catch (Exception ex) {
				// possible parsing exception due to corrupt file
				ex.printStackTrace();
				System.out.println("GameStorageManger.readGameFromFile() Corrupt File: " + filePath);
				return null;
			}
		}
		else
			return null;
	}
	
	/**
	 * Deletes the listed games' files, or with inflateGame restores them. Game files are deleted
	 * only for ids below 1000000 and only when not inflating. State files go through
	 * deleteGameFiles, which with inflateGame puts the .bak back in place of the current state.
	 * When inflating, the first item is then reloaded with loadGameWithMode, so the list must not
	 * be empty.
	 */
	public RankedItem recoverOrDeleteGames(String appCode, String flavor, ArrayList rankedList, boolean inArchive, boolean inflateGame) {
		String tempDir;
		
		// With inArchive both deletions work inside the
		// Archive folders.
		tempDir = resolveDir(gamesRoot, flavor, appCode);
		if (inArchive)
			tempDir = tempDir + "/Archive";

		if (tempDir != null) {
			for (Iterator iterator = rankedList.iterator(); iterator.hasNext();) {
				RankedItem element = (RankedItem) iterator.next();
				if (element.rank < 1000000)
				{
					if (!inflateGame)
					{
						String gameFile = formatGameFileName(tempDir, "hgf", appCode, element.label, element.rank);
						new File(gameFile).delete();
					}
				}
			}
		}

		tempDir = resolveDir(gameStatesRoot, flavor, appCode);
		if (inArchive)
			tempDir = tempDir + "/Archive";

		if (tempDir != null) {
			for (Iterator iterator = rankedList.iterator(); iterator.hasNext();) {
				RankedItem element = (RankedItem) iterator.next();
				deleteGameFiles(tempDir, appCode, element.label, element.rank, false, inflateGame);
			}
		}

		if (inflateGame) {
			RankedItem element = (RankedItem) rankedList.get(0);
			return loadGameWithMode(appCode, element.label, flavor, element.rank, element.weight, 0);
		}

		return null;
	}	
	
	/**
	 * Uses no flavor. It deletes the hgf file, then the hgs file together with its .bak and any
	 * writer.
	 */
	public void deleteGame(String appCode, String packType, int gameId) {
		String baseDir = resolveDir(gamesRoot, null, appCode);
		
		String gameFile = formatGameFileName(baseDir, "hgf", appCode, packType, gameId);
		new File(gameFile).delete();
		
		baseDir = resolveDir(gameStatesRoot, null, appCode);
		deleteGameFiles(baseDir, appCode, packType, gameId, false, false);
	}

	/**
	 * Bundled packs are left untouched. Otherwise the pack's folder or zip is removed from the
	 * public and the private Games folder, and the pack record marks partCode as deleted.
	 */
	public void deletePackFiles(String appCode, String packType, String flavor, int packCode, int partCode) {
		Shelf shelf = Shelf.getOrCreate(packType);
		PackRecord packInfo = shelf.findById(packCode);

		if (packInfo.isBundled())
			return;
		
		String publicPath = gamesRoot.getPublicPath("Games");
		if (publicPath != null)
		{
			publicPath = publicPath + "/" + appCode;
		}
		deleteGameDir(publicPath, packInfo, partCode);
		
		publicPath = resolveDir(gamesRoot, flavor, appCode);
		deleteGameDir(publicPath, packInfo, partCode);
		
		packInfo.markDeleted(partCode);
	}

	public void archiveGame(String appCode, String packType, String flavor, int gameId) {
		archiveGameFiles(appCode, packType, flavor, gameId);
	}

	/**
	 * Moves the hgf file into the games Archive and the hgs file into the states Archive.
	 */
	private void archiveGameFiles(String appCode, String packType, String flavor, int gameId) {
		String baseDir = resolveDir(gamesRoot, flavor, appCode);
		if (baseDir != null) {
			archiveGameFile(appCode, packType, baseDir, "hgf", gameId);
		}
		
		baseDir = resolveDir(gameStatesRoot, flavor, appCode);
		if (baseDir != null) {
			archiveGameFile(appCode, packType, baseDir, "hgs", gameId);
		}
	}
	
	/**
	 * Creates the Archive folder and moves the file there if it exists. For state files it also
	 * drops the .bak, so readGameFromPath cannot recover it in place of the archived state.
	 */
	private void archiveGameFile(String appCode, String packType, String baseDir, String extension, int gameId) {
		String arcDir = baseDir + "/Archive";
		PathUtils.makeDirs(arcDir);
		
		String gameFile = formatGameFileName(baseDir, extension, appCode, packType, gameId);
		if (extension.equals("hgs")) {
			int trys = 0;
			// The loop ends when the path has no writer entry, or after five tries of 100 ms; the
			// file is moved either way.
			while (trys < 5) { // wait up to half a second if state file is being updated
				StateWriterThread writer = (StateWriterThread) activeSaveThreads.get(gameFile);
				if (writer == null)
					break;
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {}
				trys++;
			}
		}
		
		File file = new File(gameFile);
		
		if (file.exists()) {
			String archiveFile = formatGameFileName(arcDir, extension, appCode, packType, gameId);
			file.renameTo(new File(archiveFile));
		}

		if (extension.equals("hgs")) {
			gameFile += ".bak";
			file = new File(gameFile);
			if (file.exists())
				file.delete();
		}
	}	
	
	/**
	 * toArchive moves each listed game's files into Archive; false moves them back.
	 */
	public void archiveAllGames(String appCode, String flavor, ArrayList gameList, boolean toArchive) {
		for (Iterator iterator = gameList.iterator(); iterator.hasNext();) {
			RankedItem element = (RankedItem) iterator.next();
			if (toArchive)
				archiveGameFiles(appCode, element.label, flavor, element.rank);
			else
				restoreGameFiles(appCode, element.label, flavor, element.rank);
		}
	}
	
	/**
	 * The file layout is an int count from 1 to 6, then for each blob an int length of at least 1
	 * followed by that many bytes. A bad count or length is logged, the source is closed even when
	 * closeOnExit is false, and null is returned.
	 */
	private Blob[] readGameFile(ByteSource fileInput, boolean includeImages, boolean closeOnExit) throws IOException {
		beginRead();
		int numImages = readInt(fileInput);
		if (numImages < 1 || numImages > 6) {
			System.out.println("GameStorageManager.readGameFile(): file is corrupt");
			fileInput.close();
			return null;
		}
		// Without images the last blob is not read, so a count of 3 gives two blobs.
		int imagesToRead = numImages;
		if (!includeImages)
			imagesToRead--; // leave out the last entry
		Blob[] gameArray = new Blob[imagesToRead];
		
		for (int i = 0; i < imagesToRead; i++) {
			int length = readInt(fileInput);
			if (length < 1) {
				System.out.println("GameStorageManager.readGameFile(): file is corrupt");
				fileInput.close();
				return null;
			}
			gameArray[i] = new Blob(readBytes(length, fileInput)); // read in bytes
		}
		
		if (closeOnExit)
			fileInput.close();
		
		return gameArray;
	}
	
	/**
	 * The first int is the byte count, and the bytes follow it.
	 */
	private byte[] readImageBytes(ByteSource fileInput) throws IOException {
		beginRead();
		int size = readInt(fileInput);
		// Sizes above 600000 bytes are refused before anything is allocated; the caller closes the
		// stream.
		if (size > 600000) {
			System.out.println("Rejecting image read, since size is: " + size + " bytes");
			return null;
		}
		return readBytes(size, fileInput);
	}
	
	/**
	 * Downloads a pack into the public Games folder when the app uses public storage and the type
	 * uses packs, else into the private one. The URL is the first server plus the pack's resource
	 * path and archive name, and the local file is named from packCode. An unknown pack starts
	 * nothing, and the callback is never called.
	 */
	public void downloadGame(String appCode, String packType, String flavor, int packCode, Listener callback) {
		String storageDir = null;
		
		if (AppState.getConfig(appCode).usePublicStorage) {
			if (PackTypes.usesPacks(packType)) {
				String publicPath = gamesRoot.getPublicPath("Games");
				if (publicPath != null)
				{
					publicPath = publicPath + "/" + appCode;
					PathUtils.makeDirs(publicPath);
					storageDir = publicPath;
				}
			}
		}
		
		if (storageDir == null)
			storageDir = resolveDir(gamesRoot, flavor, appCode);
		
		String siteDir = Servers.getUrl(0);
		Shelf shelf = Shelf.getOrCreate(packType);
		PackRecord packInfo = shelf.findById(packCode);
		if (packInfo != null) {
			String targetLabel = "/Resources/";
			String relativePath = PathUtils.resourcePath(targetLabel, packInfo, packCode);
			String archiveName = PathUtils.packFileName(packInfo.getPackCode(), -1);

			String downloadPath = relativePath + "/" + archiveName;
			String remoteUrl = siteDir + downloadPath;
			String localPath = storageDir + "/" + PathUtils.packFileName(packCode, -1);
			
			DownloadRequest packSpec = new DownloadRequest(appCode, remoteUrl, downloadPath, localPath, packInfo, callback);

			// packSpec comes back as the request object in onProgress and onComplete.
			downloader.download(0, remoteUrl, localPath, packSpec, true);
		}
	}

	/**
	 * Caps progress at 99, so 100 is reported only by onComplete after the pack is installed. The
	 * listener is called here directly, while onComplete posts to the main handler.
	 */
	@Override
	public void onProgress(int id, int progress, Object request) {
		DownloadRequest packSpec = (DownloadRequest) request;
		if (progress >= 100)
			progress = 99;
		packSpec.listener.onNumber(progress);
	}
	
	/**
	 * Handles the end of a transfer, where result 1 means success. A URL containing "Zips" past
	 * its first character is extracted into a pack folder; anything else is handed to the pack's
	 * onDownloaded. A failed extraction is handled like a failed download. Success posts 100 to
	 * the listener on the main handler.
	 */
	@Override
	public void onComplete(int id, String localPath, int result, Object request) {
		final DownloadRequest packSpec = (DownloadRequest) request;
		
		if (result == 1) {
			// The pack's size and downloaded share, for the cached packs table.
			packSpec.packInfo.setDownloadSize(new File(localPath).length());
			if (packSpec.sourceUrl.indexOf("Zips") > 0) {
				if (!extractZipPack(packSpec.appCode, localPath, packSpec.packInfo))
					result = -1;
			}
			else
				packSpec.packInfo.onDownloaded(packSpec.localPath);
			if (result == 1) {
				Analytics.instance.getMainHandler().post(new Runnable() {
					public void run() {
						packSpec.listener.onNumber(100);
					}
				});
				return;
			}
		}
		
		final String message = "Failed to download from url: " + packSpec.sourceUrl;
		PrintStream out = System.out;
		out.println(message);
		
		File file = new File(localPath);
		// The local file is removed before the next attempt writes to the same path.
		file.delete();
				
		// serverIndex is the index of the server tried last. Each failure moves on to the next
		// one until the last server has failed; then the listener gets the error text.
		if (packSpec.serverIndex + 1 < Servers.getCount()) {
			// With Servers.getCount() of 3, attempts use indexes 0, 1 and 2, and the failure at
			// index 2 sends the message to the listener.
			packSpec.serverIndex += 1;
			packSpec.sourceUrl = Servers.getUrl(packSpec.serverIndex) + packSpec.urlSuffix;
			downloader.download(0, packSpec.sourceUrl, localPath, packSpec, true);
		}
		else {
			// every download location failed
			Analytics.instance.getMainHandler().post(new Runnable() {
				public void run() {
					packSpec.listener.onText(message);
				}
			});
			out.println("Tried all download locations, giving up");
		}
	}

	/**
	 * Clears the cached flag on every non-bundled pack of the shelf, then sets it again for packs
	 * found in the private Games folder and, for app codes that use packs or AA, in the public
	 * folder. The flags therefore match what is on disk now.
	 */
	public void scanCachedPacks(String appCode, String packType) {
		
		String baseDir = resolveDir(gamesRoot, null, appCode);
		Shelf shelf = Shelf.getOrCreate(packType);
		if (shelf == null || shelf.getItems() == null)
			return;
		
		for (Iterator iterator = shelf.getItems().iterator(); iterator.hasNext();) {
			PackRecord packInfo = (PackRecord) iterator.next();
			if (!packInfo.isBundled())
				packInfo.resetCached();
		}

		markCachedPacks(baseDir, appCode, packType);
		
		if (PackTypes.usesPacks(appCode) || appCode.equals("AA")) {
			String publicDir = gamesRoot.getPublicPath("Games");
			if (publicDir != null) {
				publicDir = publicDir + "/" + appCode;
				markCachedPacks(publicDir, appCode, packType);
			}
		}
	}
	
	/**
	 * Looks only at zip files and at names shorter than five characters, which are parsed as pack
	 * folder numbers. A folder counts as cached when it holds the hgf file named from its pack's
	 * code, such as "<dir>/12/0000300.hgf", and that file's size becomes the download size. Names
	 * that do not parse as numbers are skipped.
	 */
	private void markCachedPacks(String dirPath, String appCode, String packType) {
		File dirFile = new File(dirPath);
		if (dirFile.exists()) {
			File[] folderList = dirFile.listFiles(new FilenameFilter() {
			        public boolean accept(File dir, String name) {
			            if (name.endsWith(".zip"))
			            	return true;
			            return (name.length() < 5);
			        }
				});
			if (folderList == null)
				return;
			Shelf shelf = Shelf.getOrCreate(packType);

			for (File fileName : folderList) {
				int code = -1;

				String name = fileName.getName();
				PackRecord packInfo;
				if (name.length() < 5) {
					try {
						code = Integer.parseInt(name);
					}
					catch (NumberFormatException ex) {
						continue;
					}
					
				    for (Iterator iterator = shelf.getItems().iterator(); iterator.hasNext();) {
				        packInfo = (PackRecord) iterator.next();
						if (packInfo.getFolderNumber() == code) {
				        	String gameFile = String.format(Locale.US, "%s/%s/%07d.hgf", dirPath, name, packInfo.getPackCode());
					        File file = new File(gameFile);
					        if (file.exists()) {
					        	// mark game as cached
					        	packInfo.setCached(true);
					        	packInfo.setDownloadSize(file.length());
					        }
				        	break;
						}
					}
				}
				else if (name.endsWith(".zip")) {
					int dotPos = name.lastIndexOf('.');					
					try {
						// The first character of the name is skipped, so "x1234.zip" gives code
						// 1234.
						code = Integer.parseInt(name.substring(1, dotPos));
					}
					catch (NumberFormatException ex) {
						continue;
					}
					
					if ("UC".equals(Shelf.codeForType(code))) {
						packInfo = shelf.findById(code);
						if (packInfo != null)
							packInfo.setCached(true);
					}
					else {
						int offset = code % 100;
						// Other zips belong to a container pack found by rounding down to
						// hundreds, so code 1234 gives pack 1200.
						int packCode = 100 * (code / 100);
						PackRecord containerInfo = shelf.findById(packCode);
						if (containerInfo == null) {
							continue;
						}
						Objects.requireNonNull(containerInfo);
						// A pack kept as a folder (QZ) is cached by its folder; a zip of it is a
						// download that was never extracted.
						if (!PackTypes.usesPacks(packType)) {
							containerInfo.setCached(true);
							containerInfo.setDownloadSize(fileName.length());
						}
					}
				}
			}
		}
	}
	
	public void restoreGame(String appCode, String packType, String flavor, int gameId) {
		restoreGameFiles(appCode, packType, flavor, gameId);
	}
	
	/**
	 * Reuses the old buffer when it is large enough, else allocates 1000 bytes extra: needing 5000
	 * gives a 6000-byte array, so slightly larger later snapshots still fit.
	 */
	byte[] ensureBufferSize(byte[] oldBuffer, int needed) {
		byte[] buffer = oldBuffer;
		if (buffer == null || buffer.length < needed)
			buffer = new byte[needed + 1000]; // extra space
		return buffer;
	}
	
	/**
	 * Writes the layout readGameFile expects: the blob count, then each blob's length and bytes.
	 * Two blobs of 10 and 20 bytes need 4 + 14 + 24 = 42 bytes.
	 */
	private byte[] writeGameArray(OutputStream outputFile, Blob[] dataArray, byte[] oldBuffer) throws IOException {
		int totalLength = 4;
		for (int i=0; i<dataArray.length; i++)
			totalLength += dataArray[i].data.length + 4;
		byte[] buffer = ensureBufferSize(oldBuffer, totalLength);
		
		int offset = ByteWriter.writeInt(dataArray.length, buffer, 0);
		for (Blob element : dataArray) {
			offset = ByteWriter.writeInt(element.data.length, buffer, offset);
			offset = ByteWriter.writeBytes(element.data, element.data.length, buffer, offset);
		}
		// Only offset bytes are written, because the reused buffer may be longer than this
		// snapshot.
		ByteWriter.writeTo(outputFile, buffer, offset);
		return buffer;
	}
	
	/**
	 * keepBackup renames the previous file to .bak before writing. The synchronous path writes on
	 * the calling thread using the shared stateBuffer.
	 */
	public void writeStateFile(String gameFile, Blob[] dataArray, boolean async, boolean keepBackup) throws IOException {
		if (async) {
			// Many threads may be trying to write to the same file
			// but all writes wait on the same thread instance,
			// ensuring that writes are done in the correct order.
			
			StateWriterThread writer = (StateWriterThread) activeSaveThreads.get(gameFile);
			if (writer != null) {
				synchronized (writer) {
					// A writer that has just idled out or was aborted writes nothing more, so it
					// is replaced below like a missing one.
					if (!writer.aborted) {
						writer.nextStates = dataArray;
						writer.notify();
						return;
					}
				}
			}
			// The new writer is put in the map before it starts, so the next save for this path
			// queues on it.
			writer = new StateWriterThread(gameFile, dataArray, keepBackup);
			activeSaveThreads.put(gameFile, writer);
			writer.start();
		}
		else {
			if (keepBackup)
				backupStateFile(gameFile);

			FileOutputStream outputFile = new FileOutputStream(gameFile);
			try {
				stateBuffer = writeGameArray(outputFile, dataArray, stateBuffer);
			}
			finally {
				outputFile.close();
			}
		}
	}
	
	/**
	 * Waits until each state file queued is written and its writer has stopped: the program ends.
	 * A writer with nothing queued is aborted, so it stops when it next wakes; a later save starts
	 * a new one.
	 */
	public void finishWrites() throws InterruptedException {
		// toArray copies the values first, so writers changing their entries do not disturb the
		// loop.
		for (Object o : activeSaveThreads.values().toArray()) {
			StateWriterThread writer = (StateWriterThread) o;
			// A writer with a snapshot queued is not aborted and keeps running until it has
			// written it; join(100) rechecks every 100 ms. Null entries are skipped.
			while (writer != null && writer.isAlive()) {
				synchronized (writer) {
					if (writer.nextStates == null) {
						writer.aborted = true;
						writer.notify();
					}
				}
				writer.join(100);
			}
		}
	}
	
	/**
	 * The old .bak is deleted first, because File.renameTo may fail when the target already
	 * exists.
	 */
	public void backupStateFile(String gameFile) {
		File file = new File(gameFile);
		if (file.exists()) {
			String backupFile = gameFile + ".bak";
			File bfile = new File(backupFile);
			if (bfile.exists())
				bfile.delete();
			
			file.renameTo(bfile);
		}
	}
	
	/**
	 * Age runs from the last modification; a time in the future gives a negative age, which is
	 * never stale.
	 */
	private boolean isStale(File dataFile) {
		long now = System.currentTimeMillis();
		long dataAge = now - dataFile.lastModified();
		return (dataAge > maxFileAgeMillis);
	}
	
	/**
	 * Skips the same seven leading fields that computeGameProgress reads before the status string,
	 * and returns true for status "F". A read failure counts as finished, so a damaged state makes
	 * its game archivable.
	 */
	private boolean readStateFinished(DataStream nestedInput, int gameId) {
		try {
			nestedInput.readInt();
			nestedInput.readLong();
			nestedInput.readInt();
			nestedInput.readBoolean();
			nestedInput.readInt();
			nestedInput.readInt();
			nestedInput.readInt();
			String status = nestedInput.readString(); // finished
			if (status != null) {
				if (status.equals("F"))
					return true;
			}
			return false;
		}
		catch (Exception ex) {
			System.out.println("Failed reading state file: " + gameId);
			return true;
		}
	}

	/**
	 * When a state file exists, a stale one counts as finished. Only when checkFinishedGames is
	 * set is it read, with .bak recovery but without consulting writer threads, for its status.
	 * With no state file, a stale game file counts as finished so that it gets archived, and a
	 * missing game file counts as not finished.
	 */
	private boolean hasFinishedState(String appCode, String packType, String flavor, int gameId) {
		String baseDir = resolveDir(gameStatesRoot, flavor, appCode);
		String stateFile = formatGameFileName(baseDir, "hgs", appCode, packType, gameId);
		File file = new File(stateFile);
		if (file.exists()) {
			if (isStale(file))
				return true;
			if (AppState.checkFinishedGames) {
				Blob[] files = readGameFromPath(stateFile, false, true);
				// A state file that cannot be read counts as finished, as one that cannot be parsed.
				if (files == null)
					return true;
				DataStream nestedInput = new DataStream(files[0].data);
				return readStateFinished(nestedInput, gameId);
			}
			else
				return false;
		}
		
		// If a game file is old, then flag it as needing to be archived
		baseDir = resolveDir(gamesRoot, flavor, appCode);
		String gameFile = formatGameFileName(baseDir, "hgf", appCode, packType, gameId);
		file = new File(gameFile);
		if (file.exists()) {
			return isStale(file);
		}
		else
			return false; // game is deleted
	}

}
