/*
 * Models of the container elements whose children load lazily.
 */
package com.quasatra.app.morpheus.model.valueobject

class GridElementModel

class ColumnElementModel
