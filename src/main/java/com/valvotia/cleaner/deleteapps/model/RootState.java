/*
 * Repository.getRootState's verdict: NO_ROOT if su can't start, HAVE_ROOT on exit 0, otherwise
 * BE_ROOT.
 */
package com.valvotia.cleaner.deleteapps.model;

public enum RootState
{
  NO_ROOT, BE_ROOT, HAVE_ROOT
}
