// DynamoDB stand-in for the festival app: the npm package dynalite, in memory, on the given port.
// It creates the app's two tables and puts each ticket id given as available (EmailAddress "-").
// Usage: node dynamodb.js <port> [ticketId ...]
var http = require('http')
var dynalite = require('dynalite')

var port = Number(process.argv[2] || 8000)
var ticketIds = process.argv.slice(3)

function call(operation, body) {
  var data = JSON.stringify(body)
  return new Promise(function (resolve, reject) {
    var req = http.request({
      host: '127.0.0.1', port: port, method: 'POST', path: '/',
      headers: {
        'Content-Type': 'application/x-amz-json-1.0',
        'X-Amz-Target': 'DynamoDB_20120810.' + operation,
        'X-Amz-Date': '20260101T000000Z',
        // dynalite checks only that a signature is present
        'Authorization': 'AWS4-HMAC-SHA256 Credential=placeholder/20260101/us-east-1/dynamodb/aws4_request, ' +
          'SignedHeaders=host, Signature=placeholder',
      },
    }, function (res) {
      var text = ''
      res.on('data', function (chunk) { text += chunk })
      res.on('end', function () {
        if (res.statusCode == 200) resolve(JSON.parse(text))
        else reject(new Error(operation + ': ' + text))
      })
    })
    req.on('error', reject)
    req.end(data)
  })
}

var throughput = { ReadCapacityUnits: 5, WriteCapacityUnits: 5 }

dynalite({ createTableMs: 0 }).listen(port, '127.0.0.1', async function () {
  await call('CreateTable', {
    TableName: 'UserData',
    AttributeDefinitions: [ { AttributeName: 'userDataID', AttributeType: 'S' } ],
    KeySchema: [ { AttributeName: 'userDataID', KeyType: 'HASH' } ],
    ProvisionedThroughput: throughput,
  })
  await call('CreateTable', {
    TableName: 'Tickets',
    AttributeDefinitions: [
      { AttributeName: 'TicketID', AttributeType: 'S' },
      { AttributeName: 'EmailAddress', AttributeType: 'S' },
    ],
    KeySchema: [ { AttributeName: 'TicketID', KeyType: 'HASH' } ],
    GlobalSecondaryIndexes: [ {
      IndexName: 'EmailAddress-index',
      KeySchema: [ { AttributeName: 'EmailAddress', KeyType: 'HASH' } ],
      Projection: { ProjectionType: 'ALL' },
      ProvisionedThroughput: throughput,
    } ],
    ProvisionedThroughput: throughput,
  })
  for (var id of ticketIds) {
    await call('PutItem', {
      TableName: 'Tickets',
      Item: { TicketID: { S: id }, EmailAddress: { S: '-' } },
    })
  }
  console.log('DynamoDB stand-in listening on 127.0.0.1:' + port)
})
