package com.prisatix.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.TreeMap;

/**
 * Static sound player: each clip keeps a pool of MediaPlayers created on demand, so overlapping
 * plays of one sound do not cut each other off.
 */
public abstract class BasicSound
{

// INNER DATA TYPES

	protected static class Clip
	{
		public final int RESOURCE_ID;

		public Clip(int resourceID)
		{
			RESOURCE_ID = resourceID;
			initialize();
		}

		public Clip(String resourceName)
		{
			RESOURCE_ID = ResId.raw(resourceName);
			initialize();
		}

		private void initialize()
		{
			// A resource id of 0 or less marks the clip bad and gives it no pool, so play() then
			// ignores it.
			if (RESOURCE_ID > 0) s_mediaPlayerArrays.put(RESOURCE_ID, new MediaPlayer[MAX_CONCURRENT_CLIPS]);
			else _isBad = true;
		}

		public MediaPlayer getMediaPlayer()
		{
			final MediaPlayer result;

			if (s_context == null)
			{
				_isBad = true;
				Log.e("BasicSound.getMediaPlayer", "s_context == null");
				result = null;
			}
			else
			{
				MediaPlayer temp = null;
				try
				{
					temp = MediaPlayer.create(s_context, RESOURCE_ID);
				}
				catch (final Throwable error)
				{
					_isBad = true;
					Log.e("BasicSound.getMediaPlayer", error.getMessage(), error);
				}

				result = temp;
			}

			return result;
		}

		public boolean isBad() {return _isBad;}

	// INSTANCE DATA MEMBERS

		private boolean _isBad = false;
	}


// PUBLIC STATIC DATA MEMBERS

	public static final float DEFAULT_VOLUME = 1.0f;


// PRIVATE STATIC DATA MEMBERS

/* Each clip gets an array of MediaPlayers so that the same sound can play several times at once.  This is the size of that array. */
	private static final int MAX_CONCURRENT_CLIPS = 8;

	private static boolean s_isInitialized = false;
	private static float s_volumeLeft = DEFAULT_VOLUME;
	private static float s_volumeRight = DEFAULT_VOLUME;
	private static Context s_context = null;
	private static TreeMap<Integer, MediaPlayer[]> s_mediaPlayerArrays = new TreeMap<Integer, MediaPlayer[]>();


// PUBLIC STATIC METHODS

/*	Initialize the class. */
	public static void initialize(Context context)
	{
		// Only the first context is kept; later calls are ignored.
		if (!s_isInitialized)
		{
			s_context = context;
			s_isInitialized = true;
		}
	}


/* Play a clip. */
	public static void play(Clip clip)
	{
		if (!clip.isBad())
		{
			final MediaPlayer[] mp = s_mediaPlayerArrays.get(clip.RESOURCE_ID);

			if (mp != null)
			{
				for (int i = 0; i < MAX_CONCURRENT_CLIPS; i++)
				{
					if (mp[i] == null)
					{
						mp[i] = clip.getMediaPlayer();

						// A null player stops the search, so the later isPlaying() call never sees
						// a null. When all 8 players are busy, the sound is not played.
						if (mp[i] == null || clip.isBad())
						{
							// stop trying if the clip is bad
							break;
						}
					}

					if (!mp[i].isPlaying())
					{
						mp[i].setVolume(s_volumeLeft, s_volumeRight);
						mp[i].start();
						break;
					}
				} // end for i
			}
		}
	}


/*	Set the volume. */
	public static void setVolume(float volume)
	{
		// Clamped to 0..1, for example 1.5 becomes 1.0, and both channels get the same value.
		volume = Tools.clamp(volume, 0.0f, 1.0f);
		s_volumeLeft = volume;
		s_volumeRight = volume;
	}


/*	Get the volume. */
	public static float getVolume()
	{
		return Math.max(s_volumeLeft, s_volumeRight);
	}
}
