package com.quavivik.ralnotor.lib.quiz.model;

import java.io.Serializable;

/** Base of the quiz drawing operations (BrushOperationVO: one brush stroke's points). */
public class OperationVO implements Serializable {
}
