// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders: builds the parameter map of a hit, with
// the Measurement Protocol's parameter names ("&t" hit type; "&ec" "&ea" "&el" "&ev" event; "&exd" "&exf" exception;
// "&sc"="start" a new session).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HitBuilders
{
	private HitBuilders()
	{
	}

	/**
	 * This stub offers only setNewSession besides the hit type setters below; the library's
	 * HitBuilder also has setters such as setCustomDimension and setCustomMetric.
	 */
	public static class HitBuilder<T extends HitBuilder<T>>
	{
		protected final Map<String, String> mParams = new LinkedHashMap<String, String>();

		HitBuilder(String hitType)
		{
			mParams.put("&t", hitType);
		}

		@SuppressWarnings("unchecked")
		protected T set(String key, String value)
		{
			mParams.put(key, value);
			return (T) this;
		}

		public T setNewSession()
		{
			return set("&sc", "start");
		}

		public Map<String, String> build()
		{
			return new LinkedHashMap<String, String>(mParams);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder>
	{
		public ScreenViewBuilder()
		{
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder>
	{
		public EventBuilder()
		{
			super("event");
		}

		public EventBuilder setCategory(String category)
		{
			return set("&ec", category);
		}

		public EventBuilder setAction(String action)
		{
			return set("&ea", action);
		}

		public EventBuilder setLabel(String label)
		{
			return set("&el", label);
		}

		public EventBuilder setValue(long value)
		{
			return set("&ev", Long.toString(value));
		}
	}

	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder>
	{
		public ExceptionBuilder()
		{
			super("exception");
		}

		public ExceptionBuilder setDescription(String description)
		{
			return set("&exd", description);
		}

		public ExceptionBuilder setFatal(boolean fatal)
		{
			return set("&exf", fatal ? "1" : "0");
		}
	}
}
