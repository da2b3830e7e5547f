/*
 * An empty class with no fields, methods or constructor of its own.
 */
package com.dormetro.taaleemmasr.model;

public class NewsPaper {
}
