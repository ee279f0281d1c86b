// The classes the app stores and queries. On PostgreSQL a query on a column that no object has
// written yet fails, so every field the app reads or filters on is declared up front.
const string = { type: 'String' };
const number = { type: 'Number' };
const boolean = { type: 'Boolean' };
const date = { type: 'Date' };
const array = { type: 'Array' };
const pointer = (targetClass) => ({ type: 'Pointer', targetClass });
// Access is left to each object's ACL, as on a class the app creates itself.
const open = { '*': true };
const classLevelPermissions = {
  find: open, count: open, get: open, create: open, update: open, delete: open, addField: open,
  protectedFields: { '*': [] },
};
const define = (className, fields) => ({ className, fields, classLevelPermissions });

module.exports = [
  define('Dream', {
    title: string, body: string, mood: string, date, publicDate: date,
    isAdult: boolean, isDeleted: boolean, isPublic: boolean, hidden: boolean,
    wasLucidDream: number, commentCount: number, likeCount: number, flagCount: number,
    owner: pointer('_User'), tags: array, keywords: array, flaggedBy: array,
  }),
  define('Activity', {
    type: string, content: string, seen: number, hidden: boolean, flagCount: number, flaggedBy: array,
    fromUser: pointer('_User'), toUser: pointer('_User'), dream: pointer('Dream'), toActivity: pointer('Activity'),
  }),
  define('DreamInterpretation', { text: string, dream: pointer('Dream'), owner: pointer('_User') }),
  define('Feedback', { content: string, owner: pointer('_User') }),
  // The subscription the app saves on its user (billing.BillingHelper), which others' screens read.
  define('_User', { androidSub: boolean, androidPurchaseToken: string }),
];
