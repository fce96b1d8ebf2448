package com.lanbelor.configuration.access;

import com.lanbelor.configuration.exception.ConfigurationException;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Parses the date and time values of the configuration elements: dates are written <code>yyyy-MM-dd</code>,
 * times <code>HH:mm[:ss]</code> and date times <code>yyyy-MM-dd HH:mm[:ss]</code> (or with a <code>T</code>
 * between date and time).
 */
public class ConfigBaseAccess implements Serializable
{
  private static final long serialVersionUID = -5385244017767264187L;

  /**
   * Returns year, month (1 for January) and day of a date.
   */
  public int[] parseDate(String date) throws ConfigurationException
  {
    return this.parse(date, "-", 3, 3);
  }

  /**
   * Returns hour, minute and second of a time; the second is 0 where it is not given.
   */
  public int[] parseTime(String time) throws ConfigurationException
  {
    int[] parsed = this.parse(time, ":", 2, 3);
    return parsed.length == 3 ? parsed : new int[] { parsed[0], parsed[1], 0 };
  }

  private int[] parse(String value, String separator, int min, int max) throws ConfigurationException
  {
    String[] parts = value == null ? new String[0] : value.trim().split(separator);
    if (parts.length < min || parts.length > max)
    {
      throw new ConfigurationException("Not a valid date or time: " + value);
    }
    try
    {
      int[] numbers = new int[parts.length];
      for (int i = 0; i < parts.length; i++)
      {
        numbers[i] = Integer.parseInt(parts[i]);
      }
      return numbers;
    }
    catch (NumberFormatException e)
    {
      throw new ConfigurationException("Not a valid date or time: " + value);
    }
  }

  /**
   * Returns a calendar set to the date (year, month with 1 for January, day) at midnight.
   */
  public Calendar getDateCalendar(int[] date)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(date[0], date[1] - 1, date[2]);
    return calendar;
  }

  /**
   * Sets hour, minute and second on the calendar given, or on a new one where it is <code>null</code>.
   */
  public Calendar getTimeCalendar(int[] time, Calendar calendar)
  {
    if (calendar == null)
    {
      calendar = Calendar.getInstance();
      calendar.clear();
    }
    calendar.set(Calendar.HOUR_OF_DAY, time[0]);
    calendar.set(Calendar.MINUTE, time[1]);
    calendar.set(Calendar.SECOND, time[2]);
    return calendar;
  }

  public String getDateFromDateTime(String date_time)
  {
    return this.splitDateTime(date_time)[0];
  }

  public String getTimeFromDateTime(String date_time)
  {
    String[] parts = this.splitDateTime(date_time);
    return parts.length > 1 ? parts[1] : null;
  }

  private String[] splitDateTime(String date_time)
  {
    return date_time == null ? new String[] { null } : date_time.trim().split("[ T]", 2);
  }
}
