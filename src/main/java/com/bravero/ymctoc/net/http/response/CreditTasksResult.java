/*
 * Response giving a credit summary: current credits, a count of continuous days, a task list, and
 * the willPastCredits amount with its willPastTime value, each held in a public field that also
 * has accessors.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Task;

import java.util.ArrayList;

public class CreditTasksResult extends BaseResponse
{
  private static final long serialVersionUID = -95355467159969669L;
  /**
   * All int fields here default to 0 when the response omits them.
   */
  public int continuousDays;
  public int credits;
  public ArrayList<Task> taskList;
  public int willPastCredits;
  /**
   * A long, unlike the int counts above, so values past 2147483647 fit without overflow.
   */
  public long willPastTime;

  public int getContinuousDays()
  {
    return this.continuousDays;
  }

  public int getCredits()
  {
    return this.credits;
  }

  public ArrayList<Task> getTaskList()
  {
    return this.taskList;
  }

  public int getWillPastCredits()
  {
    return this.willPastCredits;
  }

  public long getWillPastTime()
  {
    return this.willPastTime;
  }

  public void setContinuousDays(int continuousDays)
  {
    this.continuousDays = continuousDays;
  }

  public void setCredits(int credits)
  {
    this.credits = credits;
  }

  public void setTaskList(ArrayList<Task> taskList)
  {
    this.taskList = taskList;
  }

  public void setWillPastCredits(int willPastCredits)
  {
    this.willPastCredits = willPastCredits;
  }

  public void setWillPastTime(long willPastTime)
  {
    this.willPastTime = willPastTime;
  }
}
